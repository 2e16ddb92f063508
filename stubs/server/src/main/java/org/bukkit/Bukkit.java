// Stand-in for the Bukkit API's static entry point: it hands every call to the one stand-in Server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.block.data.BlockData;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static Server server;
    private Bukkit() {}
    public static BlockData createBlockData(String data) { return BlockData.parse(data); }
    public static boolean isPrimaryThread() { return Thread.currentThread() == server.mainThread; }
    public static World getWorld(UUID uid) { return server.getWorld(uid); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
}
