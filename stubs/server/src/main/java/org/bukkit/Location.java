// Stand-in for the Bukkit API's location: a world and a point; block coordinates are floored.
package org.bukkit;

public final class Location {
    private final World world; private final double x, y, z;
    public Location(World world, double x, double y, double z) { this.world = world; this.x = x; this.y = y; this.z = z; }
    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    @Override public String toString() { return world.getName() + " " + x + "," + y + "," + z; }
}
