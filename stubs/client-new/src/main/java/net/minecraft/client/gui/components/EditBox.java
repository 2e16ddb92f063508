// Stand-in for the game's text box: its value, cut to the maximum length.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class EditBox extends AbstractWidget {
    private final Font font; private String value = ""; private int maxLength = 32;
    /**
     * The height and message are ignored here, whereas the game's text box keeps both.
     */
    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width); this.font = font; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; setValue(value); }
    public void setValue(String value) { this.value = value.length() > maxLength ? value.substring(0, maxLength) : value; }
    public String getValue() { return value; }
    @Override public void render(GuiGraphicsExtractor graphics) { graphics.text(font, "<" + font.plainSubstrByWidth(value, width - 8) + ">", x + 4, y + 6, 0xffe0e0e0); }
}
