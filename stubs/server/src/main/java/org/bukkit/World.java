// Stand-in for the Bukkit API's world: blocks held in memory (an unset block is air), a height
// range, a world border, and chunks loaded within four chunks (the view distance) of a player standing in it.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

public final class World {
    private final Server server; private final String name; private final NamespacedKey key; private final int minHeight, maxHeight;
    private final UUID uid = UUID.randomUUID();
    private final WorldBorder border = new WorldBorder(0, 0, 200);
    private final Map<String, BlockData> blocks = new HashMap<>();
    World(Server server, String name, String key, int minHeight, int maxHeight) { this.server = server; this.name = name; this.key = new NamespacedKey("minecraft", key); this.minHeight = minHeight; this.maxHeight = maxHeight; }
    public String getName() { return name; }
    public UUID getUID() { return uid; }
    public NamespacedKey getKey() { return key; }
    public int getMinHeight() { return minHeight; }
    public int getMaxHeight() { return maxHeight; }
    public WorldBorder getWorldBorder() { return border; }
    public boolean isChunkLoaded(int x, int z) {
        for (Player p : server.players) if (p.getWorld() == this && Math.abs((p.getLocation().getBlockX() >> 4) - x) <= 4 && Math.abs((p.getLocation().getBlockZ() >> 4) - z) <= 4) return true;
        return false;
    }
    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    /** Stand-in storage behind Block: a copy goes in and a copy comes out, as block data does on a server. */
    public BlockData data(int x, int y, int z) { BlockData data = blocks.get(x + "," + y + "," + z); return data == null ? BlockData.parse("air") : data.clone(); }
    public void data(int x, int y, int z, BlockData data) { blocks.put(x + "," + y + "," + z, data.clone()); }
}
