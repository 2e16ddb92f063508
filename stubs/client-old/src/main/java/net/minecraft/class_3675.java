// Stand-in for the game's InputUtil (intermediary class_3675) and its Type (class_307), whose
// field_1668 is KEYSYM, a keyboard key.
package net.minecraft;

public final class class_3675 {
    private class_3675() {}
    public enum class_307 { field_1668 }
}
