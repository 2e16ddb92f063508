/*
 * Builds a server on a temporary folder, loads and enables the plug-in, and gives the tests
 * helpers. They can join creative players who hold both Allanix permissions, type commands or send
 * client-channel messages spaced past the plug-in's command gap, run ticks, and read or write
 * blocks. Every helper that returns text records the size of server.output first and then returns
 * only the lines added after that point. It does not return the whole log.
 */
package allanix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Loads the plug-in on the stand-in server as a server does, with config.yml lines overridden. */
final class Host {
    final Server server;
    final JavaPlugin plugin;
    final World world;
    /**
     * Holds the time each player last sent a command, which gap reads to space out the next one.
     */
    private final Map<Player, Long> lastCommand = new HashMap<>();

    Host(Path folder, String... overrides) throws IOException, ReflectiveOperationException {
        // With no overrides nothing is written, so the plug-in creates config.yml from its own
        // default.
        if (overrides.length > 0) {
            String config;
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) { config = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
            // Each override replaces the whole line whose key matches the text before its first
            // colon; "max-blocks: 8" rewrites the "max-blocks:" line.
            for (String line : overrides) config = config.replaceAll("(?m)^" + line.substring(0, line.indexOf(':')) + ":.*$", line);
            Files.createDirectories(folder.resolve("Allanix"));
            Files.writeString(folder.resolve("Allanix/config.yml"), config);
        }
        server = new Server(folder);
        // The plug-in must be loaded and enabled before the world is looked up and before players
        // join.
        plugin = server.loadPlugin();
        server.enable(plugin);
        world = server.getWorld("world");
    }

    Player join(String name) {
        // Every player joins at 0,64,0, which is the point that coordinate-less pos1 and the
        // distance checks in the tests measure from.
        Player p = server.join(name, world, 0, 64, 0);
        p.setGameMode(GameMode.CREATIVE);
        p.permissions.addAll(List.of("allanix.use", "allanix.edit"));
        return p;
    }

    /** Types a command as the player, after the plug-in's 100 ms gap, and returns what was printed. */
    String run(Player p, String line) throws InterruptedException {
        int from = server.output.size();
        gap(p);
        server.dispatch(p, line);
        return since(from);
    }

    /** Sends a command from the player's client mod, after the 100 ms gap, and runs the tick that delivers it. */
    String mod(Player p, String message) throws InterruptedException {
        gap(p);
        server.sendPluginMessage(p, "allanix:command", message.getBytes(StandardCharsets.UTF_8));
        // The message is only delivered on a tick, so one tick runs and its output is returned.
        return ticks(1);
    }

    private void gap(Player p) throws InterruptedException {
        // Waits until 105 ms after the last command, which leaves a 5 ms margin over the gap. For
        // example, with the last command at 1000 and now at 1040 it sleeps 65 ms. A first command
        // reads 0 and does not wait.
        long wait = lastCommand.getOrDefault(p, 0L) + 105 - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        // Records the time after sleeping, so the next wait counts from when this command was
        // actually sent.
        lastCommand.put(p, System.currentTimeMillis());
    }

    String ticks(int count) {
        int from = server.output.size();
        for (int i = 0; i < count; i++) server.tick();
        return since(from);
    }

    String since(int from) { return String.join("\n", server.output.subList(from, server.output.size())); }

    /**
     * The false argument is Bukkit's applyPhysics flag, so setting the block causes no neighbour
     * updates.
     */
    void set(int x, int y, int z, String state) { world.getBlockAt(x, y, z).setBlockData(BlockData.parse(state), false); }

    String at(int x, int y, int z) { return world.getBlockAt(x, y, z).getBlockData().getAsString(); }

    String edit(Player p, String a, String b, String command) throws InterruptedException {
        // Only the output of the 40 ticks is returned; the replies to the four commands are
        // dropped.
        run(p, "du pos1 " + a); run(p, "du pos2 " + b); run(p, "du " + command); run(p, "du confirm");
        // 40 ticks are enough for the small edits the tests make to finish at the configured rate.
        return ticks(40);
    }
}
