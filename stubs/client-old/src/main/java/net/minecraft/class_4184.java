// Stand-in for the game's Camera (intermediary class_4184): where the view is drawn from.
package net.minecraft;

public record class_4184(class_243 pos) {
    /** getPos */
    public class_243 method_19326() { return pos; }
}
