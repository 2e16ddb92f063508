/*
 * The part of the stand-in clients' example hosts that both game versions share: starting the mod
 * that fabric.mod.json on the class path names, as the Fabric loader does, and the lines read from
 * standard input. Each line is followed by one client tick, and the open screen's text is printed
 * after it:
 *   tick <n>                  runs n client ticks
 *   key <name>                presses a key mapping, e.g. key key.allanix.menu
 *   click <label>             clicks a button of the open screen, e.g. click Preview fill
 *   type1 <text>, type2 <text>  types into the screen's first or second text box
 *   state <version> <dimension> <corner a> <corner b> <message>
 *                             a state message arrives on allanix:state, its fields tab-separated
 *   look <x> <y> <z>, look none  sets the block under the crosshair, or none
 *   join, join plain          joins a server with the Allanix channels, or one without them
 *   disconnect                leaves the server
 */
package net.fabricmc.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;

public abstract class ExampleHost {
    /** Starts the mod's client entrypoint and returns its English language file. */
    protected static JsonObject startMod() throws IOException, ReflectiveOperationException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        JsonObject mod = json(loader, "fabric.mod.json");
        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        ((ClientModInitializer) Class.forName(entrypoint, true, loader).getDeclaredConstructor().newInstance()).onInitializeClient();
        return json(loader, "assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
    }

    private static JsonObject json(ClassLoader loader, String name) throws IOException {
        try (InputStream in = loader.getResourceAsStream(name)) { return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject(); }
    }

    public abstract void tick(int count);
    public abstract void press(String key);
    public abstract void click(String label);
    public abstract void type(int box, String text);
    /** A state message from the server, as the bytes its channel carries. */
    public abstract void state(String message);
    /** Sets the block under the crosshair; null for none. */
    protected abstract void look(int[] block);
    public abstract void join(boolean allanix);
    public abstract void disconnect();
    protected abstract boolean inGame();
    /** The text the open screen draws, or null with no screen open. */
    public abstract String screenText();
    public abstract void print(String line);

    /** Joins a server with the Allanix channels and runs the lines of standard input. */
    protected void runLines() throws IOException {
        join(true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            print("> " + line);
            try { run(line); } catch (RuntimeException e) { print("bad line: " + e); }
            String text = screenText();
            if (text != null) print("[screen] " + text);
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
            case "look" -> { String[] xyz = rest.split(" +"); look(rest.equals("none") ? null : new int[] {Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2])}); }
            case "join" -> join(!rest.equals("plain"));
            case "disconnect" -> { disconnect(); return; }
            default -> throw new IllegalArgumentException("unknown line; the lines are listed at the top of ExampleHost");
        }
        if (inGame()) tick(1);
    }
}
