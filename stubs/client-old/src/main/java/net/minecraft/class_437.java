// Stand-in for the game's Screen (intermediary class_437): sized by the window when opened
// (field_22789 width, field_22790 height), it keeps and draws its widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    /** client */
    protected class_310 field_22787;
    /** textRenderer */
    protected class_327 field_22793;
    public int field_22789, field_22790;
    private final List<class_339> widgets = new ArrayList<>();
    protected class_437(class_2561 title) {}
    /** init(client, width, height): sets the size and builds the widgets anew */
    public final void method_25423(class_310 client, int width, int height) { field_22787 = client; field_22793 = client.textRenderer; field_22789 = width; field_22790 = height; widgets.clear(); method_25426(); }
    /** init */
    protected void method_25426() {}
    /** addDrawableChild */
    protected <T extends class_339> T method_37063(T widget) { widgets.add(widget); return widget; }
    public List<class_339> widgets() { return widgets; }
    /** render */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { for (class_339 w : widgets) w.render(context); }
    /** close */
    public void method_25419() { field_22787.method_1507(null); }
    /** shouldPause */
    public boolean method_25421() { return true; }
}
