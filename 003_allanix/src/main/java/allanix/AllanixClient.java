/*
 * Client side of a command protocol with the server. It registers an outgoing command channel and
 * an incoming state channel, sends "hello" every 100 ticks until a valid state message arrives,
 * and turns three key bindings into a tools screen or corner commands. Incoming state messages set
 * the shared static dimension, corners, feedback text and connected flag on the client thread. The
 * after-entities render hook reads those corners to draw the selection outline, and ToolScreen
 * reads feedback, connected and selectionText. Joining or leaving a server calls reset, so nothing
 * from the previous server survives.
 */
package allanix;

import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.class_9974;
import org.lwjgl.glfw.GLFW;

public final class AllanixClient implements ClientModInitializer {
    /**
     * Status text shown by ToolScreen. It is replaced by each valid state message, by send when
     * the channel is missing, and by reset.
     */
    public static String feedback = "Waiting for a Allanix-enabled server. Creative mode and builder permissions are required.";
    /**
     * Set only by a fully parsed state message and cleared by reset; while it is false, the tick
     * handler keeps sending hello.
     */
    public static boolean connected;
    /**
     * The dimension id the server's corners belong to; the render hook compares it with the
     * current world's id string and draws nothing on a mismatch.
     */
    private static String dimension = "";
    /**
     * Corners as last accepted by the server, not as chosen locally; either may be null when the
     * server sends "-".
     */
    private static class_2338 pos1;
    private static class_2338 pos2;
    /**
     * Counts only ticks that have both a player and a world, and goes back to 0 on join and
     * disconnect, so the first hello goes out at tick 40.
     */
    private int ticks;

    /**
     * Takes every readable byte as UTF-8, so one payload carries one whole string. The size check
     * runs before decoding, so an oversize buffer throws instead of being read.
     */
    private static String read(class_9129 buffer, int limit) {
        int size = buffer.readableBytes();
        if (size > limit) {
            throw new IllegalArgumentException("Allanix payload is too large");
        }
        return buffer.readCharSequence(size, StandardCharsets.UTF_8).toString();
    }

    /**
     * The limit applies to the encoded byte length, not the character count: 400 three-byte
     * characters make 1200 bytes and would exceed the 1024 command limit.
     */
    private static void write(class_9129 buffer, String value, int limit) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > limit) {
            throw new IllegalArgumentException("Allanix payload is too large");
        }
        buffer.method_52983(bytes);
    }

    @Override
    public void onInitializeClient() {
        PayloadTypeRegistry.playC2S().register(CommandPayload.ID, CommandPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(StatePayload.ID, StatePayload.CODEC);
        // The receiver hands the message to the client thread with execute, so receive, the tick
        // handler and the render hook all touch the static state from that one thread.
        ClientPlayNetworking.registerGlobalReceiver(StatePayload.ID,
                (payload, context) -> context.client().execute(() -> receive(payload.message)));
        // Both joining and disconnecting clear state, so corners and the connected flag never
        // carry over from one server to the next.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> reset());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> reset());

        class_304 menu = key("key.allanix.menu", GLFW.GLFW_KEY_K);
        class_304 first = key("key.allanix.pos1", GLFW.GLFW_KEY_LEFT_BRACKET);
        class_304 second = key("key.allanix.pos2", GLFW.GLFW_KEY_RIGHT_BRACKET);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1724 == null || client.field_1687 == null) {
                return;
            }
            ticks++;
            // Repeat the handshake until the server answers with a state packet
            if (!connected && ticks % 100 == 40
                    && ClientPlayNetworking.canSend(CommandPayload.ID)) {
                // Fires at ticks 40, 140, 240 and so on. The canSend test keeps send from posting
                // its not-advertised chat message every 100 ticks on servers without the channel.
                send("hello");
            }
            // Each while loop drains every queued press of its key. Presses made while a screen
            // is open are consumed and dropped rather than replayed later.
            while (menu.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new ToolScreen(target(client)));
                }
            }
            while (first.method_1436()) {
                if (client.field_1755 == null) {
                    select(1, target(client));
                }
            }
            while (second.method_1436()) {
                if (client.field_1755 == null) {
                    select(2, target(client));
                }
            }
        });

        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            class_310 client = class_310.method_1551();
            // Draws only when both corners are known and the world's dimension id matches the one
            // the server reported them in.
            if (client.field_1687 == null || pos1 == null || pos2 == null
                    || !client.field_1687.method_27983().method_29177().toString().equals(dimension)) {
                return;
            }
            class_4587 matrices = context.matrixStack();
            class_4597 consumers = context.consumers();
            if (matrices == null || consumers == null) {
                return;
            }
            class_243 camera = context.camera().method_19326();
            // Corners are inclusive, so the max side gets +1 to cover the whole far block: corners
            // (0,0,0) and (2,1,0) give a box from 0,0,0 to 3,2,1.
            class_238 box = new class_238(Math.min(pos1.method_10263(), pos2.method_10263()),
                    Math.min(pos1.method_10264(), pos2.method_10264()),
                    Math.min(pos1.method_10260(), pos2.method_10260()),
                    Math.max(pos1.method_10263(), pos2.method_10263()) + 1,
                    Math.max(pos1.method_10264(), pos2.method_10264()) + 1,
                    Math.max(pos1.method_10260(), pos2.method_10260()) + 1);
            // Pushes before translating by minus the camera position and pops in finally, so the
            // shared matrix stack stays balanced even if drawing throws.
            matrices.method_22903();
            try {
                matrices.method_22904(-camera.field_1352, -camera.field_1351, -camera.field_1350);
                class_9974.method_62295(matrices, consumers.getBuffer(class_1921.method_23594()),
                        box.method_1014(0.002), 0.1F, 0.85F, 0.95F, 1.0F);
            } finally {
                matrices.method_22909();
            }
        });
    }

    private class_304 key(String name, int code) {
        return KeyBindingHelper.registerKeyBinding(
                new class_304(name, class_3675.class_307.field_1668, code, "category.allanix"));
    }

    /**
     * Restores every static and instance field to its starting value; setting ticks back to 0
     * restarts the hello schedule.
     */
    private void reset() {
        connected = false;
        pos1 = null;
        pos2 = null;
        dimension = "";
        ticks = 0;
        feedback = "Waiting for a Allanix-enabled server. Creative mode and builder permissions are required.";
    }

    /**
     * Reads "x,y,z", or "-" for an unset corner, which returns null. A wrong field count, a
     * non-number (NumberFormatException is an IllegalArgumentException) or an out-of-range value
     * throws: "5,70,-3" passes, while "5,5000,0" fails the 4096 y limit.
     */
    private static class_2338 parse(String value) {
        if (value.equals("-")) {
            return null;
        }
        String[] xyz = value.split(",");
        if (xyz.length != 3) {
            throw new IllegalArgumentException("Invalid point");
        }
        int x = Integer.parseInt(xyz[0]);
        int y = Integer.parseInt(xyz[1]);
        int z = Integer.parseInt(xyz[2]);
        // Widening to long before abs keeps Integer.MIN_VALUE from staying negative and slipping
        // past the check.
        if (Math.abs((long) x) > 30_000_000L || Math.abs((long) z) > 30_000_000L
                || Math.abs((long) y) > 4096L) {
            throw new IllegalArgumentException("Invalid bounds");
        }
        return new class_2338(x, y, z);
    }

    // Fields: protocol version, dimension id, corner 1, corner 2, status text
    private static void receive(String message) {
        // The limit of 5 keeps any tabs inside the status text as part of fields[4]. A message
        // with another version or fewer fields is ignored.
        String[] fields = message.split("\t", 5);
        if (fields.length != 5 || !fields[0].equals("1")) {
            return;
        }
        // Both corners are parsed before any field is assigned, so a bad corner leaves all
        // previous state, connected included, untouched rather than half-updated.
        try {
            class_2338 first = parse(fields[2]);
            class_2338 second = parse(fields[3]);
            dimension = fields[1];
            pos1 = first;
            pos2 = second;
            feedback = fields[4];
            connected = true;
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Uses the hit's block position when the 64-block ray hits a block. Otherwise it uses the
     * player's own block position. With no player it returns the origin.
     */
    public static class_2338 target(class_310 client) {
        if (client.field_1724 == null) {
            return class_2338.field_10980;
        }
        class_239 hit = client.field_1724.method_5745(64.0, 1.0F, false);
        return hit instanceof class_3965 block && hit.method_17783() == class_239.class_240.field_1332
                ? block.method_17777() : client.field_1724.method_24515();
    }

    /**
     * Builds "pos1 x y z" or "pos2 x y z". The local corners do not change here, only when the
     * server replies through receive.
     */
    public static void select(int index, class_2338 point) {
        send("pos" + index + " " + point.method_10263() + " " + point.method_10264() + " " + point.method_10260());
    }

    /**
     * Prefixes every command with version "1" and a tab, matching the version receive expects
     * back. If the channel is not advertised, the command is dropped and the reason goes to
     * feedback and to chat.
     */
    public static void send(String command) {
        if (!ClientPlayNetworking.canSend(CommandPayload.ID)) {
            feedback = "This server does not advertise Allanix. Install Allanix-Server and grant builder permissions.";
            class_746 player = class_310.method_1551().field_1724;
            if (player != null) {
                player.method_7353(class_2561.method_43470(feedback), false);
            }
            return;
        }
        ClientPlayNetworking.send(new CommandPayload("1\t" + command));
    }

    /**
     * Computes the volume in long with inclusive corners: (0,0,0) to (9,4,9) gives 10*5*10 = 500.
     */
    public static String selectionText() {
        if (pos1 == null || pos2 == null) {
            return "Selection: set both corners using [ and ] while looking at blocks.";
        }
        long volume = ((long) Math.abs(pos1.method_10263() - pos2.method_10263()) + 1)
                * (Math.abs(pos1.method_10264() - pos2.method_10264()) + 1L)
                * (Math.abs(pos1.method_10260() - pos2.method_10260()) + 1L);
        return "Selection: " + volume + " blocks. Outline reflects the server's accepted corners.";
    }

    /**
     * Client-to-server channel "allanix:command"; write throws on a message over 1024 UTF-8 bytes.
     */
    public record CommandPayload(String message) implements class_8710 {
        public static final class_8710.class_9154<CommandPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("allanix", "command"));
        public static final class_9139<class_9129, CommandPayload> CODEC =
                class_9139.method_56438((value, buffer) -> AllanixClient.write(buffer, value.message, 1024),
                        buffer -> new CommandPayload(AllanixClient.read(buffer, 1024)));
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Server-to-client channel "allanix:state" with a 4096-byte cap, which read enforces on
     * incoming payloads.
     */
    public record StatePayload(String message) implements class_8710 {
        public static final class_8710.class_9154<StatePayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("allanix", "state"));
        public static final class_9139<class_9129, StatePayload> CODEC =
                class_9139.method_56438((value, buffer) -> AllanixClient.write(buffer, value.message, 4096),
                        buffer -> new StatePayload(AllanixClient.read(buffer, 4096)));
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
