// Stand-in for the game's RegistryKey (intermediary class_5321), such as a world's dimension.
package net.minecraft;

public record class_5321(class_2960 value) {
    /** getValue */
    public class_2960 method_29177() { return value; }
}
