// Stand-in for the Bukkit API's block data: a Material and, for directional blocks, a facing,
// parsed from [minecraft:]name[facing=...] and written back in canonical form.
package org.bukkit.block.data;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.TileState;
import org.bukkit.block.structure.Mirror;
import org.bukkit.block.structure.StructureRotation;

public final class BlockData implements Cloneable {
    private static final Pattern FORMAT = Pattern.compile("(?:minecraft:)?([a-z_]+)(?:\\[([a-z_=,]*)])?");
    private static final List<String> FACES = List.of("north", "east", "south", "west");
    private final Material material; private String facing;
    private BlockData(Material material, String facing) { this.material = material; this.facing = facing; }

    public static BlockData parse(String input) {
        Matcher m = FORMAT.matcher(input);
        if (!m.matches()) throw new IllegalArgumentException("Could not parse data: " + input);
        Material material;
        try { material = Material.valueOf(m.group(1).toUpperCase(Locale.ROOT)); } catch (IllegalArgumentException e) { throw new IllegalArgumentException("Unknown block: " + input); }
        BlockData data = new BlockData(material, material.directional ? "north" : null);
        if (m.group(2) != null && !m.group(2).isEmpty()) for (String property : m.group(2).split(",", -1)) {
            String[] pair = property.split("=", -1);
            // Only facing is accepted; on a server, stairs and chests also take properties such as
            // waterlogged, which this stub rejects.
            if (!material.directional || pair.length != 2 || !pair[0].equals("facing") || !FACES.contains(pair[1])) throw new IllegalArgumentException("Invalid property " + property + " for " + input);
            data.facing = pair[1];
        }
        return data;
    }
    public Material getMaterial() { return material; }
    /**
     * Writes only facing, where a server lists every property of the block, such as half and
     * waterlogged for stairs.
     */
    public String getAsString() { return "minecraft:" + material.name().toLowerCase(Locale.ROOT) + (facing == null ? "" : "[facing=" + facing + "]"); }
    public BlockState createBlockState() { return material.tile ? new TileState() {} : new BlockState() {}; }
    public void rotate(StructureRotation rotation) { if (facing != null) facing = FACES.get((FACES.indexOf(facing) + rotation.ordinal()) % 4); }
    public void mirror(Mirror mirror) {
        if (facing == null) return;
        if (mirror == Mirror.FRONT_BACK && !facing.equals("north") && !facing.equals("south")) facing = facing.equals("east") ? "west" : "east";
        if (mirror == Mirror.LEFT_RIGHT && !facing.equals("east") && !facing.equals("west")) facing = facing.equals("north") ? "south" : "north";
    }
    @Override public BlockData clone() { return new BlockData(material, facing); }
}
