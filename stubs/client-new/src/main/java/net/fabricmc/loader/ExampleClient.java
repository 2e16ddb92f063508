/*
 * Example host for the newer stand-in client: it plays the game client's and Fabric loader's part
 * for the mod that fabric.mod.json on the class path names, and no more. It starts the mod, prints
 * its key mappings with their names, joins a server that advertises the Allanix channels, and
 * runs the lines of ExampleHost. It prints each payload the mod sends (decoded through its codec),
 * each chat message, and the outline whenever it changes.
 */
package net.fabricmc.loader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class ExampleClient extends ExampleHost {
    public static final Identifier COMMAND = Identifier.fromNamespaceAndPath("allanix", "command"), STATE = Identifier.fromNamespaceAndPath("allanix", "state");
    private static boolean started;
    public final Minecraft client = Minecraft.getInstance();
    private List<String> outline = List.of();

    /** Starts the mod, once in a game, as the loader does. */
    public ExampleClient() throws IOException, ReflectiveOperationException {
        if (started) return;
        started = true;
        JsonObject lang = startMod();
        KeyMappingHelper.REGISTERED.values().forEach(key -> {
            Identifier category = key.getCategory().id();
            print("[key] " + key.getName() + " \"" + lang.get(key.getName()).getAsString() + "\" in \"" + lang.get("key.category." + category.namespace() + "." + category.path()).getAsString() + "\"");
        });
    }

    @Override public void join(boolean allanix) {
        if (client.connection != null) disconnect();
        // Unlike a real server, which advertises its own channels, this join offers exactly both
        // Allanix channels or none.
        client.connection = new ClientPacketListener(client, allanix ? Set.of(COMMAND, STATE) : Set.of());
        // The player always starts at block 0, 64, 0 in the overworld here, whereas the game takes
        // position and dimension from the server.
        client.player = new LocalPlayer(client, new BlockPos(0, 64, 0));
        client.level = new ClientLevel(new ResourceKey(Identifier.fromNamespaceAndPath("minecraft", "overworld")));
        for (var listener : ClientPlayConnectionEvents.JOIN.listeners()) listener.onPlayReady(client.connection, client.connection, client);
    }

    @Override public void disconnect() {
        for (var listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) listener.onPlayDisconnect(client.connection, client);
        client.connection = null; client.player = null; client.level = null; client.gui.setScreen(null);
    }

    @Override public void tick(int count) {
        for (int i = 0; i < count; i++) {
            client.runTasks();
            client.gizmos.clear();
            for (var listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(client);
            if (!client.gizmos.equals(outline)) { outline = List.copyOf(client.gizmos); print("[outline] " + (outline.isEmpty() ? "none" : String.join(", ", outline))); }
        }
    }

    @Override public void press(String key) { KeyMappingHelper.REGISTERED.get(key).click(); }

    @Override public void click(String label) {
        for (AbstractWidget w : screen().widgets()) if (w instanceof Button b && b.getMessage().getString().equals(label)) { b.onPress(); return; }
        throw new IllegalArgumentException("No button " + label);
    }

    @Override public void type(int box, String text) { screen().widgets().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).skip(box - 1).findFirst().orElseThrow().setValue(text); }

    @Override public void state(String message) { client.connection.receive(STATE, message.getBytes(StandardCharsets.UTF_8)); }

    public void look(BlockPos block) { client.player.looking = block; }
    @Override protected void look(int[] block) { look(block == null ? null : new BlockPos(block[0], block[1], block[2])); }
    @Override protected boolean inGame() { return client.player != null; }

    private Screen screen() { if (client.gui.screen() == null) throw new IllegalStateException("No screen is open"); return client.gui.screen(); }

    @Override public String screenText() {
        if (client.gui.screen() == null) return null;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.gui.screen().extractRenderState(graphics, 0, 0, 0f);
        return String.join(" / ", graphics.texts);
    }

    @Override public void print(String line) { client.print(line); }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Minecraft.getInstance().echo = true;
        new ExampleClient().runLines();
    }
}
