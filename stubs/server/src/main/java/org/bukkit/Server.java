// Stand-in for the game server that hosts a Bukkit plug-in: two worlds held in memory, players,
// commands from plugin.yml, plug-in channels and a scheduler advanced by tick(). The thread that
// creates it is the server's main thread. Everything shown to a player or logged goes to print.
package org.bukkit;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Server {
    final Thread mainThread = Thread.currentThread();
    final List<Player> players = new CopyOnWriteArrayList<>();
    private final List<World> worlds;
    private final Path pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final Messenger messenger = new Messenger();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Command> commands = new HashMap<>();
    private final Queue<Runnable> mainThreadWork = new ConcurrentLinkedQueue<>();
    /** Every line printed, in order; echo also writes them to standard output. */
    public final List<String> output = new CopyOnWriteArrayList<>();
    public boolean echo;
    public final CommandSender console = new CommandSender() { @Override public void sendMessage(String message) { print("[console] " + message); } };

    public Server(Path pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        worlds = List.of(new World(this, "world", "overworld", -64, 320), new World(this, "world_nether", "the_nether", 0, 256));
        Bukkit.server = this;
    }
    public PluginManager getPluginManager() { return pluginManager; }
    public Messenger getMessenger() { return messenger; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public World getWorld(String name) { return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null); }
    public World getWorld(UUID uid) { return worlds.stream().filter(w -> w.getUID().equals(uid)).findFirst().orElse(null); }
    public void print(String line) { output.add(line); if (echo) System.out.println(line); }

    /** Loads the plug-in that plugin.yml on the class path names, with its commands and aliases. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) { yml = new Yaml().load(in); }
        String name = (String) yml.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader).getDeclaredConstructor().newInstance();
        Map<String, Command> own = new HashMap<>();
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((label, spec) -> {
            Command command = new Command(); own.put(label, command); commands.put(label, command);
            for (Object alias : (List<Object>) spec.getOrDefault("aliases", List.of())) commands.put(alias.toString(), command);
        });
        plugin.init(this, name, pluginsFolder.resolve(name), own);
        pluginManager.addPlugin(name, plugin);
        return plugin;
    }
    /** A plug-in whose onEnable throws is logged and disabled again, as a server does. */
    public void enable(JavaPlugin plugin) {
        try { plugin.setEnabled(true); }
        catch (RuntimeException e) { print("[SEVERE] Error occurred while enabling " + plugin.getName() + ": " + e); disable(plugin); }
    }
    public void disable(JavaPlugin plugin) { plugin.setEnabled(false); scheduler.cancelTasks(plugin); HandlerList.unregisterAll(plugin); }

    public Player join(String name, World world, double x, double y, double z) {
        Player player = new Player(this, name, new Location(world, x, y, z)); players.add(player); return player;
    }
    public void quit(Player player) { pluginManager.callEvent(new PlayerQuitEvent(player)); player.setOnline(false); players.remove(player); }
    /** Moves a player; reaching another world fires the world-change event. */
    public void teleport(Player player, Location to) {
        World from = player.getWorld(); player.setLocation(to);
        if (from != to.getWorld()) pluginManager.callEvent(new PlayerChangedWorldEvent(player));
    }
    /** Runs a command line (without its slash) for a player or the console. */
    public void dispatch(CommandSender sender, String line) {
        String[] parts = line.split(" ");
        Command command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) { sender.sendMessage("Unknown command. Type \"/help\" for help."); return; }
        command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
    /** The completions of a partial command line, whose last argument may be empty. */
    public List<String> complete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        Command command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null || parts.length < 2) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
    /** A message from a player's client; it reaches the channel's listener on the main thread. */
    public void sendPluginMessage(Player player, String channel, byte[] message) { mainThreadWork.add(() -> messenger.dispatchIncomingMessage(player, channel, message)); }
    /** One server tick: work handed to the main thread, then the scheduler's timers. */
    public void tick() {
        for (Runnable work; (work = mainThreadWork.poll()) != null; ) work.run();
        scheduler.tick();
    }
}
