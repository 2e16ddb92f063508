// Stand-in for the game's ButtonWidget (intermediary class_4185): a label and an action run when
// pressed; class_7840 is its Builder, class_4241 its PressAction.
package net.minecraft;

public final class class_4185 extends class_339 {
    public interface class_4241 { void onPress(class_4185 button); }
    public static final class class_7840 {
        /**
         * Width starts at 0 and the height is dropped, unlike the game's builder, which defaults
         * to 150 by 20.
         */
        private final class_2561 message; private final class_4241 onPress; private int x, y, width;
        class_7840(class_2561 message, class_4241 onPress) { this.message = message; this.onPress = onPress; }
        /** dimensions */
        public class_7840 method_46434(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; return this; }
        /** build */
        public class_4185 method_46431() { return new class_4185(this); }
    }
    private final class_2561 message; private final class_4241 onPress;
    private class_4185(class_7840 b) { super(b.x, b.y, b.width); message = b.message; onPress = b.onPress; }
    /** builder */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { return new class_7840(message, onPress); }
    public class_2561 getMessage() { return message; }
    public void onPress() { onPress.onPress(this); }
    /**
     * Draws only its label in brackets at its corner, with no background or centring, unlike the
     * game's button.
     */
    @Override public void render(class_332 context) { context.method_25303(null, "[" + message.getString() + "]", x, y, 0xffffffff); }
}
