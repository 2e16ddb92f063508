// Stand-in for the game's font: widths measured per character, narrow ones narrower.
package net.minecraft.client.gui;

public final class Font {
    public int width(char c) { return c == ' ' ? 4 : "il.,:;!|'".indexOf(c) >= 0 ? 2 : 6; }
    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int used = 0, end = 0;
        while (end < text.length() && used + width(text.charAt(end)) <= maxWidth) used += width(text.charAt(end++));
        return text.substring(0, end);
    }
}
