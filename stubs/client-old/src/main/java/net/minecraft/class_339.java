// Stand-in for the game's ClickableWidget (intermediary class_339): a box on a screen that draws itself.
package net.minecraft;

public abstract class class_339 {
    protected final int x, y, width;
    protected class_339(int x, int y, int width) { this.x = x; this.y = y; this.width = width; }
    public abstract void render(class_332 context);
}
