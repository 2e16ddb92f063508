// Stand-in for the game's debug shape style.
package net.minecraft.gizmos;

public record GizmoStyle(int color, float width) {
    public static GizmoStyle stroke(int color, float width) { return new GizmoStyle(color, width); }
}
