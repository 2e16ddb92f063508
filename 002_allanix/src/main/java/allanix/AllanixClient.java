/*
 * Connects the client to a server-side build tool over two custom play channels: commands go out
 * as text in CommandPayload, and the server's accepted state comes back in StatePayload. State
 * arrives on the network thread, is handed to the client thread, and is parsed into a dimension,
 * two corners and a feedback line. These are kept in static fields that ToolScreen reads when
 * drawing. Each tick draws the selection outline, resends the handshake until a state reply sets
 * connected, and turns key presses into the menu or corner commands. Joining or leaving a server
 * clears all of this state.
 */
package allanix;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import org.lwjgl.glfw.GLFW;

public final class AllanixClient implements ClientModInitializer {
    /**
     * Status line shown in ToolScreen; each valid state message replaces it with the server's
     * feedback field, and send replaces it with a local notice when the channel is unavailable.
     */
    public static String feedback = "Waiting for a Allanix-enabled server. Creative mode and builder permissions are required.";
    /**
     * Set only by a well-formed state message and cleared by reset; while it is false, the tick
     * handler keeps sending hello.
     */
    public static boolean connected;
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("allanix", "tools"));
    /**
     * Dimension identifier the server reported alongside the corners; the outline is drawn only
     * while the player's current level has this dimension.
     */
    private static String dimension = "";
    /**
     * Corners as last accepted by the server, not as picked locally; either may be null when the
     * server sends "-".
     */
    private static BlockPos corner1, corner2;
    /**
     * Counts ticks that had a player and level since the last reset; only its value modulo 100 is
     * used, to pace the handshake.
     */
    private int ticks;

    /**
     * Client-to-server command text, capped at 1024 UTF-8 bytes for both encoding and decoding.
     */
    public record CommandPayload(String message) implements CustomPacketPayload {
        public static final Type<CommandPayload> ID = new Type<>(Identifier.fromNamespaceAndPath("allanix", "command"));
        public static final StreamCodec<RegistryFriendlyByteBuf, CommandPayload> CODEC = StreamCodec.ofMember(
                (v, b) -> write(b, v.message, 1024), b -> new CommandPayload(read(b, 1024)));
        public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    /**
     * Server-to-client state text, allowed up to 4096 bytes.
     */
    public record StatePayload(String message) implements CustomPacketPayload {
        public static final Type<StatePayload> ID = new Type<>(Identifier.fromNamespaceAndPath("allanix", "state"));
        public static final StreamCodec<RegistryFriendlyByteBuf, StatePayload> CODEC = StreamCodec.ofMember(
                (v, b) -> write(b, v.message, 4096), b -> new StatePayload(read(b, 4096)));
        public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    // The payload body is the raw UTF-8 text, filling the whole buffer.
    private static String read(RegistryFriendlyByteBuf buffer, int limit) {
        // No length prefix is read, so all remaining bytes form the message, and the size check
        // runs before decoding.
        int length = buffer.readableBytes();
        if (length > limit) throw new IllegalArgumentException("Allanix payload is too large");
        return buffer.readCharSequence(length, StandardCharsets.UTF_8).toString();
    }

    private static void write(RegistryFriendlyByteBuf buffer, String value, int limit) {
        // The limit counts encoded bytes, not characters, so multi-byte characters reach it
        // sooner; an oversized message throws instead of being truncated.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > limit) throw new IllegalArgumentException("Allanix payload is too large");
        buffer.writeBytes(bytes);
    }

    @Override public void onInitializeClient() {
        // Both payload types are registered before the receiver is attached and before any send,
        // so each channel has its codec.
        PayloadTypeRegistry.serverboundPlay().register(CommandPayload.ID, CommandPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(StatePayload.ID, StatePayload.CODEC);
        // The receiver is not on the client thread, so receive is queued through execute and the
        // static fields are only touched from the client thread.
        ClientPlayNetworking.registerGlobalReceiver(StatePayload.ID, (p, c) -> c.client().execute(() -> receive(p.message)));
        // Resetting on both join and disconnect keeps corners and connection status from one
        // server out of the next session.
        ClientPlayConnectionEvents.JOIN.register((h, s, client) -> reset());
        ClientPlayConnectionEvents.DISCONNECT.register((h, client) -> reset());
        KeyMapping menu = key("key.allanix.menu", GLFW.GLFW_KEY_K), pos1 = key("key.allanix.pos1", GLFW.GLFW_KEY_LEFT_BRACKET),
                pos2 = key("key.allanix.pos2", GLFW.GLFW_KEY_RIGHT_BRACKET);
        // Runs each client tick while in a world. It sends hello at ticks 40, 140, 240 and so on,
        // but only while not connected and only if the server advertises the command channel. It
        // then drains each key's queued clicks, acting only when no screen is open, and resolves
        // the target anew per click.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.player == null || client.level == null) return;
            ticks++;
            // The dimension string comparison hides the outline after the player changes dimension
            // until the server reports corners there.
            if (corner1 != null && corner2 != null && client.level.dimension().identifier().toString().equals(dimension)) {
                try (Gizmos.TemporaryCollection collector = client.collectPerTickGizmos()) {
                    // Min and max per axis order the corners, and +1 on the max side covers the
                    // whole far block: corners (2,64,0) and (5,64,3) give a box from (2,64,0) to
                    // (6,65,4).
                    Gizmos.cuboid(new AABB(Math.min(corner1.getX(), corner2.getX()), Math.min(corner1.getY(), corner2.getY()),
                            Math.min(corner1.getZ(), corner2.getZ()), Math.max(corner1.getX(), corner2.getX()) + 1d,
                            Math.max(corner1.getY(), corner2.getY()) + 1d, Math.max(corner1.getZ(), corner2.getZ()) + 1d),
                            GizmoStyle.stroke(0xff1ad9f2, 2));
                }
            }
            // Retry the handshake periodically until the server answers.
            if (!connected && ticks % 100 == 40 && ClientPlayNetworking.canSend(CommandPayload.ID)) send("hello");
            while (menu.consumeClick()) if (client.gui.screen() == null) client.gui.setScreen(new ToolScreen(target(client)));
            while (pos1.consumeClick()) if (client.gui.screen() == null) select(1, target(client));
            while (pos2.consumeClick()) if (client.gui.screen() == null) select(2, target(client));
        });
    }

    /**
     * Registers a keyboard mapping in the shared allanix category; code is only the default, so the
     * player can rebind it.
     */
    private KeyMapping key(String name, int code) {
        return KeyMappingHelper.registerKeyMapping(new KeyMapping(name, InputConstants.Type.KEYBOARD, code, CATEGORY));
    }

    /**
     * Returns every shared field to its startup value, including the waiting message, so the next
     * server starts from a fresh handshake.
     */
    private void reset() {
        connected = false; corner1 = corner2 = null; dimension = ""; ticks = 0;
        feedback = "Waiting for a Allanix-enabled server. Creative mode and builder permissions are required.";
    }

    // Parses "x,y,z"; "-" means no corner.
    private static BlockPos parse(String value) {
        // A null corner lets the server clear a selection, which also stops the outline and the
        // volume text.
        if (value.equals("-")) return null;
        String[] coords = value.split(",");
        if (coords.length != 3) throw new IllegalArgumentException("Invalid point");
        // Non-numeric parts throw NumberFormatException, a subclass of IllegalArgumentException,
        // so receive's catch covers them too.
        int x = Integer.parseInt(coords[0]), y = Integer.parseInt(coords[1]), z = Integer.parseInt(coords[2]);
        // Widening to long before Math.abs stops Integer.MIN_VALUE from staying negative and
        // passing; for example, x = -30000001 is rejected while y = 4096 is accepted.
        if (Math.abs((long) x) > 30_000_000L || Math.abs((long) z) > 30_000_000L || Math.abs((long) y) > 4096L)
            throw new IllegalArgumentException("Invalid bounds");
        return new BlockPos(x, y, z);
    }

    // State message: version, dimension, corner 1, corner 2 and feedback, separated by tabs.
    private static void receive(String message) {
        // The limit of 5 keeps any tabs inside the feedback text within the last field.
        String[] fields = message.split("\t", 5);
        // A wrong field count or any version other than "1" is dropped silently, and the previous
        // state stays in place.
        if (fields.length != 5 || !fields[0].equals("1")) return;
        try {
            // Both corners are parsed before any field is assigned, so a bad corner leaves the old
            // state whole rather than half updated.
            BlockPos one = parse(fields[2]), two = parse(fields[3]);
            dimension = fields[1]; corner1 = one; corner2 = two; feedback = fields[4]; connected = true;
        } catch (IllegalArgumentException ignored) {}
    }

    /**
     * Gives the block hit within 64 blocks. When the ray hits nothing or an entity, it falls back
     * to the player's own block position, and to the origin when there is no player.
     */
    public static BlockPos target(Minecraft client) {
        if (client.player == null) return BlockPos.ZERO;
        HitResult hit = client.player.pick(64d, 1f, false);
        return hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK
                ? block.getBlockPos() : client.player.blockPosition();
    }

    /**
     * Only asks the server to set the corner; corner1 and corner2 change when the server's state
     * reply arrives.
     */
    public static void select(int index, BlockPos point) {
        send("pos" + index + " " + point.getX() + " " + point.getY() + " " + point.getZ());
    }

    public static void send(String command) {
        // If the server has not advertised the command channel, nothing is sent; the notice goes
        // to the status line and to chat instead.
        if (!ClientPlayNetworking.canSend(CommandPayload.ID)) {
            feedback = "This server does not advertise Allanix. Install Allanix-Server and grant builder permissions.";
            LocalPlayer player = Minecraft.getInstance().player; if (player != null) player.sendSystemMessage(Component.literal(feedback));
            return;
        }
        // Every command carries the version tag "1" and a tab, the same tag receive requires on
        // incoming state.
        ClientPlayNetworking.send(new CommandPayload("1\t" + command));
    }

    public static String selectionText() {
        if (corner1 == null || corner2 == null) return "Selection: set both corners using [ and ] while looking at blocks.";
        // Each span is inclusive, hence +1, and the first factor is long so the product cannot
        // overflow int; corners (0,0,0) and (9,4,2) give 10*5*3 = 150.
        long volume = (long) (Math.abs(corner1.getX() - corner2.getX()) + 1)
                * (Math.abs(corner1.getY() - corner2.getY()) + 1) * (Math.abs(corner1.getZ() - corner2.getZ()) + 1);
        return "Selection: " + volume + " blocks. Outline reflects the server's accepted corners.";
    }
}
