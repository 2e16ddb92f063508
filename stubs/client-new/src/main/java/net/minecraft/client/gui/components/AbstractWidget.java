// Stand-in for the game's widget: a box on a screen that draws itself.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public abstract class AbstractWidget {
    protected final int x, y, width;
    protected AbstractWidget(int x, int y, int width) { this.x = x; this.y = y; this.width = width; }
    public abstract void render(GuiGraphicsExtractor graphics);
}
