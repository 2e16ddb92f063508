// Stand-in for the game's DrawContext (intermediary class_332): it draws fills (method_25294) as
// nothing and records each text drawn (method_25303, drawTextWithShadow).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_332 {
    public final List<String> texts = new ArrayList<>();
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}
    public void method_25303(class_327 renderer, String text, int x, int y, int color) { texts.add(text); }
}
