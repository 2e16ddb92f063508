// Stand-in for the Bukkit API's messenger: the plug-in channels each plug-in registered, incoming
// with their listener and outgoing.
package org.bukkit.plugin.messaging;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class Messenger {
    private record Incoming(Plugin plugin, PluginMessageListener listener) {}
    private final Map<String, Incoming> incoming = new HashMap<>();
    private final Map<String, Plugin> outgoing = new HashMap<>();
    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) { incoming.put(channel, new Incoming(plugin, listener)); }
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) { outgoing.put(channel, plugin); }
    public void unregisterIncomingPluginChannel(Plugin plugin) { incoming.values().removeIf(in -> in.plugin == plugin); }
    public void unregisterOutgoingPluginChannel(Plugin plugin) { outgoing.values().removeIf(p -> p == plugin); }
    public boolean isOutgoing(Plugin plugin, String channel) { return outgoing.get(channel) == plugin; }
    /** Hands a message from a player's client to the channel's listener; an unregistered channel drops it. */
    public void dispatchIncomingMessage(Player player, String channel, byte[] message) {
        Incoming in = incoming.get(channel);
        if (in != null) in.listener.onPluginMessageReceived(channel, player, message);
    }
}
