// Stand-in for the game's TextRenderer (intermediary class_327): widths measured per character,
// narrow ones narrower.
package net.minecraft;

public final class class_327 {
    public int width(char c) { return c == ' ' ? 4 : "il.,:;!|'".indexOf(c) >= 0 ? 2 : 6; }
    /** trimToWidth: the longest start of the text that fits the width */
    public String method_27523(String text, int maxWidth) {
        int used = 0, end = 0;
        while (end < text.length() && used + width(text.charAt(end)) <= maxWidth) used += width(text.charAt(end++));
        return text.substring(0, end);
    }
}
