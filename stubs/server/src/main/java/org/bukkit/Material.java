// Stand-in for the Bukkit API's materials: the few blocks the stand-in server knows. Directional
// blocks carry a facing property; block-entity blocks get a TileState.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, SANDSTONE, GLASS, OAK_STAIRS(true, false), CHEST(true, true), BEDROCK, TNT;
    public final boolean directional, tile;
    Material() { this(false, false); }
    Material(boolean directional, boolean tile) { this.directional = directional; this.tile = tile; }
}
