// Stand-in for the game's ClientWorld (intermediary class_638): the dimension the player is in.
package net.minecraft;

public record class_638(class_5321 dimension) {
    /** getRegistryKey */
    public class_5321 method_27983() { return dimension; }
}
