// Stand-in for the game's debug shapes: a shape drawn while a collection is open is recorded in it.
package net.minecraft.gizmos;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Gizmos {
    private Gizmos() {}
    private static List<String> open;
    public static final class TemporaryCollection implements AutoCloseable {
        public TemporaryCollection(List<String> into) { open = into; }
        @Override public void close() { open = null; }
    }
    public static void cuboid(AABB box, GizmoStyle style) {
        if (open == null) throw new IllegalStateException("No gizmo collection is open");
        open.add("cuboid " + box + " " + style);
    }
}
