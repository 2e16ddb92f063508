// Stand-in for the game's RenderLayer (intermediary class_1921).
package net.minecraft;

public record class_1921(String name) {
    private static final class_1921 LINES = new class_1921("lines");
    /** getLines */
    public static class_1921 method_23594() { return LINES; }
}
