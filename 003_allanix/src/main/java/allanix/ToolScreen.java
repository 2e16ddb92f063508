/*
 * Builds the tools panel opened by the menu key: two text fields for block states and a grid of
 * buttons that each compose a command string and pass it to AllanixClient.send or select. The
 * screen has two modes. The mode button opens a new instance with the same target and the flag
 * flipped, so each mode's widgets are built fresh in init. Rendering reads AllanixClient's
 * shared feedback, connected flag and selectionText, so the status lines update as state messages
 * arrive while the screen is open.
 */
package allanix;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class ToolScreen extends class_437 {
    /**
     * Fixed when the screen opens. Every coordinate command and the Target line use it, so it does
     * not follow the crosshair afterwards.
     */
    private final class_2338 target;
    /**
     * When true, the screen shows the sphere, flatten and clipboard buttons, and the source field
     * holds a radius that defaults to "3".
     */
    private final boolean terrain;
    private class_342 source;
    private class_342 destination;
    private int left;
    private int top;
    private int panelWidth;

    public ToolScreen(class_2338 target) {
        this(target, false);
    }

    private ToolScreen(class_2338 target, boolean terrain) {
        super(class_2561.method_43470("Allanix"));
        this.target = target;
        this.terrain = terrain;
    }

    @Override
    protected void method_25426() {
        // Layout is recomputed from the screen size each time this runs: a centered panel at most
        // 480 wide, keeping 10 spare on each side, and 300 tall. With width 400 the panel is 380
        // wide, left is 10, and each column is (380-30)/2 = 175 wide.
        panelWidth = Math.min(480, field_22789 - 20);
        left = (field_22789 - panelWidth) / 2;
        top = Math.max(4, (field_22790 - 300) / 2);
        int half = (panelWidth - 30) / 2;
        int x = left + 10;
        int right = x + half + 10;
        source = new class_342(field_22793, x, top + 62, half, 20,
                class_2561.method_43470("Exact source block state"));
        // Fields accept up to 400 characters. The trimmed text goes into the command, and write
        // rejects any command over 1024 UTF-8 bytes.
        source.method_1880(400);
        source.method_1852(terrain ? "3" : "minecraft:stone");
        method_37063(source);
        destination = new class_342(field_22793, right, top + 62, half, 20,
                class_2561.method_43470("Destination block state"));
        destination.method_1880(400);
        destination.method_1852("minecraft:sandstone");
        method_37063(destination);

        if (!terrain) {
            // Corner buttons send the fixed target, not a fresh crosshair lookup as the key
            // bindings do.
            button("Set corner 1", x, top + 90, half, () -> AllanixClient.select(1, target));
            button("Set corner 2", right, top + 90, half, () -> AllanixClient.select(2, target));
            button("Preview fill", x, top + 114, half,
                    () -> AllanixClient.send("fill " + destination.method_1882().trim()));
            button("Preview replace", right, top + 114, half,
                    () -> AllanixClient.send("replace " + source.method_1882().trim() + " "
                            + destination.method_1882().trim()));
            button("Copy selection", x, top + 138, half, () -> AllanixClient.send("copy"));
            // Paste uses the block captured when the screen opened.
            button("Preview paste here", right, top + 138, half,
                    () -> AllanixClient.send("paste " + target.method_10263() + " " + target.method_10264() + " "
                            + target.method_10260()));
        } else {
            // Sends the trimmed source text as the radius, then the destination state, then the
            // target coordinates.
            button("Preview sphere", x, top + 90, half,
                    () -> AllanixClient.send("sphere " + source.method_1882().trim() + " "
                            + destination.method_1882().trim() + " " + target.method_10263() + " "
                            + target.method_10264() + " " + target.method_10260()));
            button("Flatten to target Y", right, top + 90, half,
                    () -> AllanixClient.send("flatten " + target.method_10264() + " "
                            + destination.method_1882().trim()));
            button("Rotate clipboard 90", x, top + 114, half, () -> AllanixClient.send("rotate 90"));
            button("Rotate clipboard 180", right, top + 114, half, () -> AllanixClient.send("rotate 180"));
            button("Mirror clipboard X", x, top + 138, half, () -> AllanixClient.send("mirror x"));
            button("Mirror clipboard Z", right, top + 138, half, () -> AllanixClient.send("mirror z"));
        }
        button("Confirm edit", x, top + 162, half, () -> AllanixClient.send("confirm"));
        button("Cancel work", right, top + 162, half, () -> AllanixClient.send("cancel"));
        button("Undo", x, top + 186, half, () -> AllanixClient.send("undo"));
        button("Redo", right, top + 186, half, () -> AllanixClient.send("redo"));
        // Switching mode replaces this screen with a new one, so typed field text is lost and the
        // defaults return.
        button(terrain ? "Building tools" : "Terrain / clipboard", x, top + 210, half, () -> {
            if (field_22787 != null) {
                field_22787.method_1507(new ToolScreen(target, !terrain));
            }
        });
        button("Close", right, top + 210, half, this::method_25419);
    }

    private void button(String text, int x, int y, int width, Runnable run) {
        method_37063(class_4185.method_46430(class_2561.method_43470(text), clicked -> run.run())
                .method_46434(x, y, width, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // The background's bottom edge is clipped to 4 above the screen bottom when the 300-tall
        // panel does not fit.
        graphics.method_25294(left, top, left + panelWidth, Math.min(field_22790 - 4, top + 300), 0xED101C27);
        graphics.method_25303(field_22793, "ALLANIX  /  BUILD TOOLS", left + 10, top + 10, 0xFF63DAE8);
        graphics.method_25303(field_22793, AllanixClient.connected ? "Server connected  |  K opens tools"
                : "Awaiting server handshake", left + 10, top + 26, 0xFFD3DCE5);
        graphics.method_25303(field_22793, terrain ? "Sphere radius" : "Exact source", left + 10, top + 50, 0xFFBBC7D3);
        graphics.method_25303(field_22793, "Destination", left + 20 + (panelWidth - 30) / 2, top + 50, 0xFFBBC7D3);
        // Widgets are drawn after the background and labels so they sit on top; the status lines
        // come after them.
        super.method_25394(graphics, mouseX, mouseY, delta);
        // Feedback and the selection line are cut to panelWidth - 20 before drawing.
        graphics.method_25303(field_22793, field_22793.method_27523(AllanixClient.feedback, panelWidth - 20),
                left + 10, top + 240, 0xFFFFD68A);
        graphics.method_25303(field_22793, field_22793.method_27523(AllanixClient.selectionText(), panelWidth - 20),
                left + 10, top + 255, 0xFFBBC7D3);
        graphics.method_25303(field_22793,
                "Target: " + target.method_10263() + ", " + target.method_10264() + ", " + target.method_10260(),
                left + 10, top + 270, 0xFFBBC7D3);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
