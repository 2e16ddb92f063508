// Stand-in for the Bukkit API's player: what it receives (chat, action bar and plug-in messages)
// is printed by the stand-in Server, state messages with their fields split out.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public final class Player implements CommandSender {
    private final Server server; private final String name; private final UUID uid = UUID.randomUUID();
    private Location location; private GameMode gameMode = GameMode.SURVIVAL; private boolean online = true;
    public final Set<String> permissions = new HashSet<>();
    public Player(Server server, String name, Location location) { this.server = server; this.name = name; this.location = location; }
    public String getName() { return name; }
    public UUID getUniqueId() { return uid; }
    /**
     * Only names in the permissions set count, unlike Bukkit, where operator status and permission
     * defaults also grant permissions.
     */
    public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location; }
    public void setLocation(Location location) { this.location = location; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    @Override public void sendMessage(String message) { server.print("[" + name + " chat] " + message); }
    @Override public void sendMessage(Component message) { sendMessage(PlainTextComponentSerializer.plainText().serialize(message)); }
    @Override public void sendActionBar(Component message) { server.print("[" + name + " action bar] " + PlainTextComponentSerializer.plainText().serialize(message)); }
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        // No size check here, unlike Bukkit, which throws for a message over its maximum size.
        if (!server.getMessenger().isOutgoing(source, channel)) throw new IllegalArgumentException("Channel not registered: " + channel);
        server.print("[" + name + " " + channel + "] " + new String(message, StandardCharsets.UTF_8).replace("\t", " | "));
    }
}
