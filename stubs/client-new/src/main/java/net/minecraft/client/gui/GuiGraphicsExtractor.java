// Stand-in for the game's GUI drawing: it records each fill and each text drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public final class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();
    public void fill(int x1, int y1, int x2, int y2, int color) { fills.add(new int[] {x1, y1, x2, y2, color}); }
    public void text(Font font, String text, int x, int y, int color) { texts.add(text); }
}
