// Stand-in for the Bukkit API's world border: a square of the given size around its centre.
package org.bukkit;

public final class WorldBorder {
    private final double centerX, centerZ, size;
    WorldBorder(double centerX, double centerZ, double size) { this.centerX = centerX; this.centerZ = centerZ; this.size = size; }
    public boolean isInside(Location location) { return Math.abs(location.getX() - centerX) <= size / 2 && Math.abs(location.getZ() - centerZ) <= size / 2; }
}
