// Stand-in for the game's GUI drawing: fills draw nothing; it records each text drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public final class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();
    public void fill(int x1, int y1, int x2, int y2, int color) {}
    public void text(Font font, String text, int x, int y, int color) { texts.add(text); }
}
