// Stand-in for the Bukkit API's block: one position of a stand-in World.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public final class Block {
    private final World world; private final int x, y, z;
    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }
    public BlockData getBlockData() { return world.data(x, y, z); }
    /**
     * applyPhysics is ignored; on a server, true also triggers physics updates.
     */
    public void setBlockData(BlockData data, boolean applyPhysics) { world.data(x, y, z, data); }
    public BlockState getState(boolean useSnapshot) { return getBlockData().createBlockState(); }
    public Location getLocation() { return new Location(world, x, y, z); }
}
