// Stand-in for the game's in-game interface, which holds the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class Gui {
    private final Minecraft minecraft; private Screen screen;
    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }
    public Screen screen() { return screen; }
    /** Opens a screen, initialised with the window's size, or closes the open one with null. */
    public void setScreen(Screen screen) { this.screen = screen; if (screen != null) screen.init(minecraft, minecraft.width, minecraft.height); }
}
