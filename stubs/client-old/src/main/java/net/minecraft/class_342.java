// Stand-in for the game's TextFieldWidget (intermediary class_342): its text, cut to the maximum length.
package net.minecraft;

public final class class_342 extends class_339 {
    private final class_327 renderer; private String text = ""; private int maxLength = 32;
    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) { super(x, y, width); this.renderer = renderer; }
    /** setMaxLength */
    public void method_1880(int maxLength) { this.maxLength = maxLength; method_1852(text); }
    /** setText */
    public void method_1852(String text) { this.text = text.length() > maxLength ? text.substring(0, maxLength) : text; }
    /** getText */
    public String method_1882() { return text; }
    @Override public void render(class_332 context) { context.method_25303(renderer, "<" + renderer.method_27523(text, width - 8) + ">", x + 4, y + 6, 0xffe0e0e0); }
}
