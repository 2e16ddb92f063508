// Stand-in for the game's Text (intermediary class_2561), chat text.
package net.minecraft;

public record class_2561(String getString) {
    /** Text.literal */
    public static class_2561 method_43470(String text) { return new class_2561(text); }
}
