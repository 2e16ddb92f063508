/*
 * Example host for the older stand-in client (intermediary names): it plays the game client's and
 * Fabric loader's part for the mod that fabric.mod.json on the class path names, and no more. It
 * starts the mod, prints its key bindings with their names, joins a server that advertises the
 * Allanix channels, and runs the lines of ExampleHost. After each tick it renders one frame: the
 * after-entities event gets a fresh matrix stack, consumers and a camera at the player's eye. It
 * prints each payload the mod sends (decoded through its codec), each chat message, and the outline
 * whenever it changes, back in world coordinates.
 */
package net.fabricmc.loader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.google.gson.JsonObject;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4184;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class ExampleClient extends ExampleHost {
    public static final class_2960 COMMAND = class_2960.method_60655("allanix", "command"), STATE = class_2960.method_60655("allanix", "state");
    /** The camera stands at the eye of the player, who stands at 0,64,0. */
    public static final class_243 CAMERA = new class_243(0.5, 65.5, 0.5);
    private record Frame(class_4587 matrixStack, class_4597 consumers, class_4184 camera) implements WorldRenderContext {}
    private static boolean started;
    public final class_310 client = class_310.method_1551();
    private List<String> outline = List.of();

    /** Starts the mod, once in a game, as the loader does. */
    public ExampleClient() throws IOException, ReflectiveOperationException {
        if (started) return;
        started = true;
        JsonObject lang = startMod();
        KeyBindingHelper.REGISTERED.values().forEach(key -> print("[key] " + key.getName() + " \"" + lang.get(key.getName()).getAsString() + "\" in \"" + lang.get(key.getCategory()).getAsString() + "\""));
    }

    @Override public void join(boolean allanix) {
        if (client.connection != null) disconnect();
        client.connection = new class_634(client, allanix ? Set.of(COMMAND, STATE) : Set.of());
        client.field_1724 = new class_746(client, new class_2338(0, 64, 0));
        client.field_1687 = new class_638(new class_5321(class_2960.method_60655("minecraft", "overworld")));
        for (var listener : ClientPlayConnectionEvents.JOIN.listeners()) listener.onPlayReady(client.connection, client.connection, client);
    }

    @Override public void disconnect() {
        for (var listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) listener.onPlayDisconnect(client.connection, client);
        client.connection = null; client.field_1724 = null; client.field_1687 = null; client.method_1507(null);
    }

    @Override public void tick(int count) {
        for (int i = 0; i < count; i++) {
            client.runTasks();
            for (var listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(client);
            List<String> drawn = render(new class_4587()).buffers.values().stream().flatMap(c -> c.drawn.stream()).map(b -> String.format(Locale.ROOT,
                    "box %.3f,%.3f,%.3f .. %.3f,%.3f,%.3f rgba %.2f,%.2f,%.2f,%.2f", b[0] + CAMERA.field_1352, b[1] + CAMERA.field_1351, b[2] + CAMERA.field_1350,
                    b[3] + CAMERA.field_1352, b[4] + CAMERA.field_1351, b[5] + CAMERA.field_1350, b[6], b[7], b[8], b[9])).toList();
            if (!drawn.equals(outline)) { outline = drawn; print("[outline] " + (outline.isEmpty() ? "none" : String.join(", ", outline))); }
        }
    }

    /** Renders one frame's after-entities event with the given matrix stack; an unbalanced stack throws. */
    public class_4597 render(class_4587 matrices) {
        class_4597 consumers = new class_4597();
        for (var listener : WorldRenderEvents.AFTER_ENTITIES.listeners()) listener.afterEntities(new Frame(matrices, consumers, new class_4184(CAMERA)));
        if (matrices.depth() != 1) throw new IllegalStateException("The matrix stack was left unbalanced");
        return consumers;
    }

    @Override public void press(String key) { KeyBindingHelper.REGISTERED.get(key).press(); }

    @Override public void click(String label) {
        for (class_339 w : screen().widgets()) if (w instanceof class_4185 b && b.getMessage().getString().equals(label)) { b.onPress(); return; }
        throw new IllegalArgumentException("No button " + label);
    }

    @Override public void type(int box, String text) { screen().widgets().stream().filter(w -> w instanceof class_342).map(w -> (class_342) w).skip(box - 1).findFirst().orElseThrow().method_1852(text); }

    @Override public void state(String message) { client.connection.receive(STATE, message.getBytes(StandardCharsets.UTF_8)); }

    public void look(class_2338 block) { client.field_1724.looking = block; }
    @Override protected void look(int[] block) { look(block == null ? null : new class_2338(block[0], block[1], block[2])); }
    @Override protected boolean inGame() { return client.field_1724 != null; }

    private class_437 screen() { if (client.field_1755 == null) throw new IllegalStateException("No screen is open"); return client.field_1755; }

    @Override public String screenText() {
        if (client.field_1755 == null) return null;
        class_332 context = new class_332();
        client.field_1755.method_25394(context, 0, 0, 0f);
        return String.join(" / ", context.texts);
    }

    @Override public void print(String line) { client.print(line); }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        class_310.method_1551().echo = true;
        new ExampleClient().runLines();
    }
}
