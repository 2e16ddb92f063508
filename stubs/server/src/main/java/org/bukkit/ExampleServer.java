/*
 * Example host for the stand-in server: it plays the game server's part for the plug-in that
 * plugin.yml on the class path names, and no more. Player Builder joins world at 0,64,0 in
 * creative mode with allanix.use and allanix.edit; the server runs 20 ticks a second and takes one
 * line of standard input at most every 150 ms, as a person types:
 *   /<command> <args>          Builder types a chat command, e.g. /du pos1 0 64 0
 *   mod <text>                 Builder's client mod sends 1<TAB><text> on allanix:command
 *   raw <text>                 the client sends <text> on allanix:command as it is
 *   tab <partial command>      the completions, e.g. tab du re
 *   console <command>          the console types a command, e.g. console du help
 *   tp <x> <y> <z>             moves Builder within the current world
 *   world <name>               moves Builder to 0,64,0 of world or world_nether; others are refused
 *   gamemode <mode>            creative, survival, adventure or spectator
 *   block <x> <y> <z> [state]  shows, or sets, a block of Builder's world
 *   protect <x> <y> <z>        another plug-in cancels AllanixEditCheckEvent for that block
 *   worldguard                 installs a WorldGuard plug-in that is disabled
 *   wait <ticks>               lets the server run that many ticks before the next line
 * End of input stops the server: Builder quits and the plug-in is disabled.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class ExampleServer {
    public static void main(String[] args) throws Exception {
        Server server = new Server(Path.of("plugins")); server.echo = true;
        JavaPlugin plugin = server.loadPlugin(); server.enable(plugin);
        if (!plugin.isEnabled()) return;
        Player player = server.join("Builder", server.getWorld("world"), 0, 64, 0);
        player.setGameMode(GameMode.CREATIVE); player.permissions.addAll(List.of("allanix.use", "allanix.edit"));
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) { for (String line; (line = in.readLine()) != null; ) lines.add(Optional.of(line)); }
            catch (IOException ignored) {}
            lines.add(Optional.empty());
        });
        reader.setDaemon(true); reader.start();
        int hold = 0;
        for (long next = System.nanoTime(); ; next += 50_000_000L) {
            server.tick();
            if (hold > 0) hold--;
            else {
                Optional<String> line = lines.poll();
                if (line != null && line.isEmpty()) break;
                if (line != null) try { hold = run(server, player, line.get().trim()); } catch (RuntimeException | ReflectiveOperationException e) { server.print("bad line: " + e); }
            }
            long sleep = next + 50_000_000L - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L);
        }
        server.quit(player); server.disable(plugin);
        server.print("Server stopped.");
    }

    /**
     * Runs one input line and returns the ticks to wait before the next. A channel message reaches
     * the plug-in a tick later, so the next line waits one tick more.
     */
    private static int run(Server server, Player player, String line) throws ReflectiveOperationException {
        server.print("> " + line);
        String[] w = line.split(" +"); String rest = line.substring(w[0].length()).trim(); World world = player.getWorld();
        switch (w[0]) {
            case "mod", "raw" -> { server.sendPluginMessage(player, "allanix:command", ((w[0].equals("mod") ? "1\t" : "") + rest).getBytes(StandardCharsets.UTF_8)); return 3; }
            case "tab" -> server.print("completions: " + server.complete(player, rest));
            case "console" -> server.dispatch(server.console, rest);
            case "tp" -> server.teleport(player, new Location(world, Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3])));
            case "world" -> server.teleport(player, new Location(Objects.requireNonNull(server.getWorld(w[1]), "no world " + w[1]), 0, 64, 0));
            case "gamemode" -> player.setGameMode(GameMode.valueOf(w[1].toUpperCase(Locale.ROOT)));
            case "block" -> {
                Block block = world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                if (w.length > 4) block.setBlockData(Bukkit.createBlockData(w[4]), false);
                server.print("block " + w[1] + "," + w[2] + "," + w[3] + " = " + block.getBlockData().getAsString());
            }
            case "protect" -> {
                String at = world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])).getLocation().toString();
                Class<?> event = Class.forName("allanix.AllanixEditCheckEvent", true, Thread.currentThread().getContextClassLoader());
                Method getBlock = event.getMethod("getBlock"); Plugin other = () -> true;
                ((HandlerList) event.getMethod("getHandlerList").invoke(null)).register(other, e -> {
                    try { if (((Block) getBlock.invoke(e)).getLocation().toString().equals(at)) ((Cancellable) e).setCancelled(true); }
                    catch (ReflectiveOperationException error) { throw new IllegalStateException(error); }
                });
            }
            case "worldguard" -> server.getPluginManager().addPlugin("WorldGuard", () -> false);
            case "wait" -> { return Integer.parseInt(w[1]); }
            default -> { if (line.startsWith("/")) server.dispatch(player, line.substring(1)); else server.print("unknown line; the lines are listed at the top of ExampleServer"); }
        }
        return 2;
    }
}
