/*
 * Shows a panel of buttons that turn clicks into text commands sent through AllanixClient, all
 * using the block position fixed when the screen opened. Two modes share one layout. The building
 * mode sets corners and previews fill, replace, copy and paste, while the terrain mode previews
 * sphere, flatten and clipboard transforms. The toggle button replaces this screen with a new one
 * in the other mode. The two text boxes feed block states or a radius into the commands, and each
 * frame draws the shared status, selection size and target.
 */
package allanix;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class ToolScreen extends Screen {
    /**
     * Captured once at open time, so buttons keep using it even after the player looks elsewhere.
     */
    private final BlockPos target;
    /**
     * Chooses the terrain layout; the public constructor always opens building mode.
     */
    private final boolean terrain;
    private EditBox source, destination;
    private int left, top, panelWidth;

    public ToolScreen(BlockPos target) { this(target, false); }
    private ToolScreen(BlockPos target, boolean terrain) {
        super(Component.literal("Allanix"));
        this.target = target;
        this.terrain = terrain;
    }

    @Override protected void init() {
        // The panel is at most 480 wide and shrinks to leave 10 pixels per side on narrow windows;
        // its top centres a 300-pixel panel but is never above 4.
        panelWidth = Math.min(480, this.width - 20);
        left = (this.width - panelWidth) / 2; top = Math.max(4, (this.height - 300) / 2);
        // Two columns with 10-pixel gaps at the edges and between them; width 480 gives half 225
        // and columns at left+10 and left+245.
        int half = (panelWidth - 30) / 2, firstX = left + 10, secondX = firstX + half + 10;
        source = new EditBox(this.font, firstX, top + 62, half, 20, Component.literal("Exact source block state"));
        // In terrain mode the first box holds the sphere radius, so it starts at 3 instead of a
        // block state.
        source.setMaxLength(400); source.setValue(terrain ? "3" : "minecraft:stone"); this.addRenderableWidget(source);
        destination = new EditBox(this.font, secondX, top + 62, half, 20, Component.literal("Destination block state"));
        destination.setMaxLength(400); destination.setValue("minecraft:sandstone"); this.addRenderableWidget(destination);
        if (!terrain) {
            button("Set corner 1", firstX, top + 90, half, () -> AllanixClient.select(1, target));
            button("Set corner 2", secondX, top + 90, half, () -> AllanixClient.select(2, target));
            // The client does not check the typed block state; the text is only trimmed before
            // sending.
            button("Preview fill", firstX, top + 114, half, () -> AllanixClient.send("fill " + destination.getValue().trim()));
            button("Preview replace", secondX, top + 114, half,
                    () -> AllanixClient.send("replace " + source.getValue().trim() + " " + destination.getValue().trim()));
            button("Copy selection", firstX, top + 138, half, () -> AllanixClient.send("copy"));
            button("Preview paste here", secondX, top + 138, half,
                    () -> AllanixClient.send("paste " + target.getX() + " " + target.getY() + " " + target.getZ()));
        } else {
            // Sends the radius box, then the block state box, then the target coordinates.
            button("Preview sphere", firstX, top + 90, half, () -> AllanixClient.send("sphere " + source.getValue().trim()
                    + " " + destination.getValue().trim() + " " + target.getX() + " " + target.getY() + " " + target.getZ()));
            button("Flatten to target Y", secondX, top + 90, half,
                    () -> AllanixClient.send("flatten " + target.getY() + " " + destination.getValue().trim()));
            button("Rotate clipboard 90", firstX, top + 114, half, () -> AllanixClient.send("rotate 90"));
            button("Rotate clipboard 180", secondX, top + 114, half, () -> AllanixClient.send("rotate 180"));
            button("Mirror clipboard X", firstX, top + 138, half, () -> AllanixClient.send("mirror x"));
            button("Mirror clipboard Z", secondX, top + 138, half, () -> AllanixClient.send("mirror z"));
        }
        // These buttons are added in both modes, so confirm, cancel, undo and redo are always
        // reachable.
        button("Confirm edit", firstX, top + 162, half, () -> AllanixClient.send("confirm"));
        button("Cancel work", secondX, top + 162, half, () -> AllanixClient.send("cancel"));
        button("Undo", firstX, top + 186, half, () -> AllanixClient.send("undo"));
        button("Redo", secondX, top + 186, half, () -> AllanixClient.send("redo"));
        button(terrain ? "Building tools" : "Terrain / clipboard", firstX, top + 210, half, () -> {
            // A new screen builds fresh widgets, so text typed in the boxes is not carried over,
            // while the same target is kept.
            if (this.minecraft != null) this.minecraft.gui.setScreen(new ToolScreen(target, !terrain));
        });
        button("Close", secondX, top + 210, half, this::onClose);
    }

    private void button(String label, int x, int y, int width, Runnable action) {
        this.addRenderableWidget(Button.builder(Component.literal(label), button -> action.run()).bounds(x, y, width, 20).build());
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // On windows shorter than the panel, its bottom edge is clipped to 4 pixels above the
        // window edge.
        g.fill(left, top, left + panelWidth, Math.min(this.height - 4, top + 300), 0xed101c27);
        g.text(this.font, "ALLANIX  /  BUILD TOOLS", left + 10, top + 10, 0xff63dae8);
        g.text(this.font, AllanixClient.connected ? "Server connected  |  K opens tools" : "Awaiting server handshake", left + 10, top + 26, 0xffd3dce5);
        g.text(this.font, terrain ? "Sphere radius" : "Exact source", left + 10, top + 50, 0xffbbc7d3);
        // This x repeats the second column position computed in init.
        g.text(this.font, "Destination", left + 20 + (panelWidth - 30) / 2, top + 50, 0xffbbc7d3);
        // Widgets draw after the panel and labels so they appear on top, and the status lines
        // follow.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Long feedback is cut to the panel's inner width rather than wrapped.
        g.text(this.font, this.font.plainSubstrByWidth(AllanixClient.feedback, panelWidth - 20), left + 10, top + 240, 0xffffd68a);
        g.text(this.font, this.font.plainSubstrByWidth(AllanixClient.selectionText(), panelWidth - 20), left + 10, top + 255, 0xffbbc7d3);
        g.text(this.font, "Target: " + target.getX() + ", " + target.getY() + ", " + target.getZ(), left + 10, top + 270, 0xffbbc7d3);
    }

    /**
     * Returning false keeps a single-player world running while the menu is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
