// Stand-in for the game's HitResult (intermediary class_239): what the crosshair hits, if anything.
package net.minecraft;

public class class_239 {
    /** HitResult.Type: field_1333 MISS, field_1332 BLOCK */
    public enum class_240 { field_1333, field_1332 }
    private final class_240 type;
    public class_239(class_240 type) { this.type = type; }
    /** getType */
    public class_240 method_17783() { return type; }
}
