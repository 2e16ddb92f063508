// Stand-in for the game's button: a label and an action run when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }
    public static final class Builder {
        private final Component message; private final OnPress onPress; private int x, y, width;
        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        /**
         * The height is ignored here, unlike the game's builder, which uses it to size the button.
         */
        public Builder bounds(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; return this; }
        public Button build() { return new Button(this); }
    }
    private final Component message; private final OnPress onPress;
    private Button(Builder b) { super(b.x, b.y, b.width); message = b.message; onPress = b.onPress; }
    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }
    public Component getMessage() { return message; }
    public void onPress() { onPress.onPress(this); }
    @Override public void render(GuiGraphicsExtractor graphics) { graphics.text(null, "[" + message.getString() + "]", x, y, 0xffffffff); }
}
