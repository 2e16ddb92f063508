/*
 * Example host for the stand-in client: it plays the game client's and Fabric loader's part for
 * the mod that fabric.mod.json on the class path names, and no more. It starts the mod's client
 * entrypoint, joins a server that advertises the Allanix channels, and reads lines from standard
 * input; each line is followed by one client tick, and the open screen's text is printed after it:
 *   tick <n>                  runs n client ticks
 *   key <name>                presses a key mapping, e.g. key key.allanix.menu
 *   click <label>             clicks a button of the open screen, e.g. click Preview fill
 *   type1 <text>, type2 <text>  types into the screen's first or second text box
 *   state <version> <dimension> <corner a> <corner b> <message>
 *                             a state message arrives on allanix:state, its fields tab-separated
 *   look <x> <y> <z>, look none  sets the block under the crosshair, or none
 *   join, join plain          joins a server with the Allanix channels, or one without them
 *   disconnect                leaves the server
 * It prints each payload the mod sends (decoded through its codec), each chat message, and the
 * outline whenever it changes.
 */
package net.fabricmc.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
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

public final class ExampleClient {
    public static final Identifier COMMAND = Identifier.fromNamespaceAndPath("allanix", "command"), STATE = Identifier.fromNamespaceAndPath("allanix", "state");
    private static boolean started;
    public final Minecraft client = Minecraft.getInstance();
    private List<String> outline = List.of();

    /** Starts the mod, once in a game, as the loader does. */
    public ExampleClient() throws IOException, ReflectiveOperationException {
        if (started) return;
        started = true;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        JsonObject mod = json(loader, "fabric.mod.json");
        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        ((ClientModInitializer) Class.forName(entrypoint, true, loader).getDeclaredConstructor().newInstance()).onInitializeClient();
        JsonObject lang = json(loader, "assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
        KeyMappingHelper.REGISTERED.values().forEach(key -> {
            Identifier category = key.getCategory().id();
            client.print("[key] " + key.getName() + " \"" + lang.get(key.getName()).getAsString() + "\" in \"" + lang.get("key.category." + category.namespace() + "." + category.path()).getAsString() + "\"");
        });
    }

    private static JsonObject json(ClassLoader loader, String name) throws IOException {
        try (InputStream in = loader.getResourceAsStream(name)) { return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject(); }
    }

    public void join(boolean allanix) {
        if (client.connection != null) disconnect();
        client.connection = new ClientPacketListener(client, allanix ? Set.of(COMMAND, STATE) : Set.of());
        client.player = new LocalPlayer(client, new BlockPos(0, 64, 0));
        client.level = new ClientLevel(new ResourceKey(Identifier.fromNamespaceAndPath("minecraft", "overworld")));
        for (var listener : ClientPlayConnectionEvents.JOIN.listeners()) listener.onPlayReady(client.connection, client.connection, client);
    }

    public void disconnect() {
        for (var listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) listener.onPlayDisconnect(client.connection, client);
        client.connection = null; client.player = null; client.level = null; client.gui.setScreen(null);
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            client.runTasks();
            client.gizmos.clear();
            for (var listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(client);
            if (!client.gizmos.equals(outline)) { outline = List.copyOf(client.gizmos); client.print("[outline] " + (outline.isEmpty() ? "none" : String.join(", ", outline))); }
        }
    }

    public void press(String key) { KeyMappingHelper.REGISTERED.get(key).click(); }

    public void click(String label) {
        for (AbstractWidget w : screen().widgets()) if (w instanceof Button b && b.getMessage().getString().equals(label)) { b.onPress(); return; }
        throw new IllegalArgumentException("No button " + label);
    }

    public void type(int box, String text) { screen().widgets().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).skip(box - 1).findFirst().orElseThrow().setValue(text); }

    /** A state message from the server, as the bytes its channel carries. */
    public void state(String message) { client.connection.receive(STATE, message.getBytes(StandardCharsets.UTF_8)); }

    public void look(BlockPos block) { client.player.looking = block; }

    private Screen screen() { if (client.gui.screen() == null) throw new IllegalStateException("No screen is open"); return client.gui.screen(); }

    /** The text the open screen draws, or null with no screen open. */
    public String screenText() {
        if (client.gui.screen() == null) return null;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.gui.screen().extractRenderState(graphics, 0, 0, 0f);
        return String.join(" / ", graphics.texts);
    }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Minecraft.getInstance().echo = true;
        ExampleClient host = new ExampleClient();
        host.join(true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            host.client.print("> " + line);
            try { host.run(line); } catch (RuntimeException e) { host.client.print("bad line: " + e); }
            String text = host.screenText();
            if (text != null) host.client.print("[screen] " + text);
        }
    }

    private void run(String line) {
        String[] w = line.split(" +", 2); String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tick" -> { tick(Integer.parseInt(rest)); return; }
            case "key" -> press(rest);
            case "click" -> click(rest);
            case "type1", "type2" -> type(w[0].charAt(4) - '0', rest);
            case "state" -> state(String.join("\t", rest.split(" +", 5)));
            case "look" -> { String[] xyz = rest.split(" +"); look(rest.equals("none") ? null : new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]))); }
            case "join" -> join(!rest.equals("plain"));
            case "disconnect" -> { disconnect(); return; }
            default -> throw new IllegalArgumentException("unknown line; the lines are listed at the top of ExampleClient");
        }
        if (client.player != null) tick(1);
    }
}
