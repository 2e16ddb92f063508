/*
 * Tests the Allanix client mod. Each test creates a fresh ExampleClient, joins a server that
 * advertises Allanix, and marks the output position reached so far. It then drives ticks, key
 * presses, screen clicks and incoming state messages, and checks what the client printed, what it
 * sent on allanix:command and the static fields of AllanixClient. The later tests cover malformed
 * state, the screen text, disconnects and the byte limits of the payload codecs.
 */
package allanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.ExampleClient;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test a client job, then the rules they rest on, through the mod as the stand-in client loads it. */
class ClientJobsTest {
    ExampleClient host;
    int mark;

    @BeforeEach void join() throws Exception { host = new ExampleClient(); host.join(true); mark = host.client.output.size(); }

    /** What was printed since the last call, of the given kind. */
    List<String> printed(String kind) {
        // Keeps only the new lines that start with the given prefix.
        List<String> lines = host.client.output.subList(mark, host.client.output.size()).stream().filter(l -> l.startsWith(kind)).collect(Collectors.toList());
        // Moves the mark forward so that the next call sees only lines added after this one.
        mark = host.client.output.size();
        return lines;
    }

    /**
     * One tick after the message lets its effects appear in the output.
     */
    void state(String message) { host.state(message); host.tick(1); }

    @Test void startRegistersKeysAndTheirNames() {
        assertEquals("allanix:tools", KeyMappingHelper.REGISTERED.get("key.allanix.menu").getCategory().id().toString());
        // These are the key codes for K, [ and ].
        assertEquals(List.of(75, 91, 93), List.of("menu", "pos1", "pos2").stream().map(k -> KeyMappingHelper.REGISTERED.get("key.allanix." + k).getDefaultKey()).toList(), "K, [ and ]");
        assertTrue(host.client.output.containsAll(List.of("[key] key.allanix.pos1 \"Set corner 1\" in \"Allanix\"", "[key] key.allanix.pos2 \"Set corner 2\" in \"Allanix\"", "[key] key.allanix.menu \"Open build tools\" in \"Allanix\"")));
    }

    @Test void handshakeUntilConnected() {
        // The hello goes out on the 40th tick after joining.
        host.tick(39);
        assertEquals(List.of(), printed("[sent"));
        host.tick(1);
        assertEquals(List.of("[sent allanix:command] CommandPayload[message=1\\thello]"), printed("[sent"));
        host.tick(100);
        // The hello is sent again once within the next 100 ticks while no state has arrived.
        assertEquals(1, printed("[sent").size());
        state("1\tminecraft:overworld\t-\t-\tAllanix connected.");
        host.tick(200);
        // Once a valid state arrives, no more hellos are sent.
        assertEquals(List.of(), printed("[sent"));
    }

    @Test void stateSetsFeedbackCornersAndConnected() {
        // Everything after the fourth tab is feedback, tabs included.
        state("1\tminecraft:overworld\t0,64,0\t9,68,2\tpos2 set\twith a tab");
        assertTrue(AllanixClient.connected);
        assertEquals("pos2 set\twith a tab", AllanixClient.feedback);
        // 10 x 5 x 3 = 150 for x 0..9, y 64..68 and z 0..2.
        assertEquals("Selection: 150 blocks. Outline reflects the server's accepted corners.", AllanixClient.selectionText());
        // Rejected in turn: version 2, a missing field, a corner with two numbers, y 4097, and x
        // -30000001.
        for (String bad : List.of("2\tminecraft:overworld\t-\t-\tx", "1\tminecraft:overworld\t-\tx", "1\tminecraft:overworld\t1,2\t-\tx", "1\tminecraft:overworld\t0,4097,0\t-\tx", "1\tminecraft:overworld\t-30000001,0,0\t-\tx")) state(bad);
        // A rejected state changes nothing that an earlier valid state set.
        assertEquals("pos2 set\twith a tab", AllanixClient.feedback);
        assertEquals("Selection: 150 blocks. Outline reflects the server's accepted corners.", AllanixClient.selectionText());
    }

    @Test void outlineOnlyInTheReportedDimension() {
        state("1\tminecraft:overworld\t5,70,3\t2,64,0\tok");
        // The box runs from the smaller corner to the larger corner plus one on each axis, so
        // 2..5, 64..70 and 0..3 become 2..6, 64..71 and 0..4, enclosing whole blocks.
        assertEquals(List.of("[outline] cuboid AABB[minX=2.0, minY=64.0, minZ=0.0, maxX=6.0, maxY=71.0, maxZ=4.0] GizmoStyle[color=-15017486, width=2.0]"), printed("[outline"));
        host.client.level = new ClientLevel(new ResourceKey(Identifier.fromNamespaceAndPath("minecraft", "the_nether")));
        host.tick(1);
        // The state named the overworld, so in the nether the outline is cleared.
        assertEquals(List.of("[outline] none"), printed("[outline"));
        state("1\tminecraft:the_nether\t5,70,3\t-\tone corner");
        // With only one corner set, no outline line is printed at all.
        assertEquals(List.of(), printed("[outline"));
    }

    @Test void keysOpenToolsAndSendCorners() {
        host.look(new BlockPos(3, 60, -2));
        host.press("key.allanix.pos1"); host.tick(1);
        host.look(null);
        host.press("key.allanix.pos2"); host.tick(1);
        host.press("key.allanix.menu"); host.press("key.allanix.pos1"); host.tick(1);
        // The first key sends the block under the crosshair; the second, with nothing targeted,
        // sends the player's position. The key pressed while the menu was open sends nothing.
        assertEquals(List.of("[sent allanix:command] CommandPayload[message=1\\tpos1 3 60 -2]", "[sent allanix:command] CommandPayload[message=1\\tpos2 0 64 0]"), printed("[sent"), "a key pressed with the screen open is dropped");
        assertTrue(host.screenText().endsWith("Target: 0, 64, 0"), "no block under the crosshair: the player's own position");
        host.click("Close");
        host.look(new BlockPos(0, 64, 65));
        host.press("key.allanix.menu"); host.tick(1);
        // 0,64,65 is 65 blocks from the player, which is beyond the reach of 64, so the target
        // falls back to the player's position.
        assertTrue(host.screenText().endsWith("Target: 0, 64, 0"), "a block past 64 is out of reach");
    }

    List<String> clickAll(List<String> labels) {
        for (String label : labels) host.click(label);
        // Keeps the text after the version prefix and drops the closing bracket, leaving the bare
        // command.
        return printed("[sent").stream().map(l -> l.substring(l.indexOf("1\\t") + 3, l.length() - 1)).toList();
    }

    @Test void buildingScreenPreviews() {
        host.look(new BlockPos(1, 2, 3)); host.press("key.allanix.menu"); host.tick(1);
        host.type(1, " minecraft:stone "); host.type(2, "glass");
        // The padding around the first field is trimmed. Fill uses the second field, replace uses
        // both fields, and the corners and paste use the target block.
        assertEquals(List.of("pos1 1 2 3", "pos2 1 2 3", "fill glass", "replace minecraft:stone glass", "copy", "paste 1 2 3"),
                clickAll(List.of("Set corner 1", "Set corner 2", "Preview fill", "Preview replace", "Copy selection", "Preview paste here")));
    }

    @Test void terrainScreenPreviewsAndTransforms() {
        host.look(new BlockPos(1, 2, 3)); host.press("key.allanix.menu"); host.tick(1);
        host.click("Terrain / clipboard");
        // Without typed values, the sphere uses radius 3 and minecraft:sandstone at the target,
        // and flatten uses the target's y of 2.
        assertEquals(List.of("sphere 3 minecraft:sandstone 1 2 3", "flatten 2 minecraft:sandstone", "rotate 90", "rotate 180", "mirror x", "mirror z"),
                clickAll(List.of("Preview sphere", "Flatten to target Y", "Rotate clipboard 90", "Rotate clipboard 180", "Mirror clipboard X", "Mirror clipboard Z")));
    }

    @Test void bothScreensConfirmUndoToggleAndClose() {
        // 40 copies of 14 characters make 560 characters of feedback, more than the panel shows.
        state("1\tminecraft:overworld\t0,0,0\t1,1,1\t" + "Long feedback ".repeat(40));
        host.press("key.allanix.menu"); host.tick(1);
        for (String toggle : List.of("Terrain / clipboard", "Building tools")) {
            assertEquals(List.of("confirm", "cancel", "undo", "redo"), clickAll(List.of("Confirm edit", "Cancel work", "Undo", "Redo")));
            String text = host.screenText();
            // The panel lines are joined with " / ", and a 2 x 2 x 2 selection gives 8 blocks.
            assertTrue(text.contains("Server connected  |  K opens tools / ") && text.contains(" / Selection: 8 blocks. Outline reflects the server's accepted corners. / Target: 0, 64, 0"), text);
            assertTrue(text.contains(" / Long feedback Long feedback ") && !text.contains("Long feedback ".repeat(40)), "feedback is cut to the panel");
            host.click(toggle);
        }
        host.click("Close");
        assertNull(host.screenText());
    }

    @Test void withoutAllanixNothingIsSent() {
        host.join(false);
        host.press("key.allanix.pos1"); host.tick(200);
        // When the server does not advertise Allanix, the only output is this chat line and
        // nothing is sent even after 200 ticks.
        assertEquals(List.of("[chat] This server does not advertise Allanix. Install Allanix-Server and grant builder permissions."), printed("["), "nothing sent");
        assertEquals("This server does not advertise Allanix. Install Allanix-Server and grant builder permissions.", AllanixClient.feedback);
    }

    @Test void joinAndDisconnectReset() {
        state("1\tminecraft:overworld\t0,0,0\t1,1,1\tdone");
        host.disconnect();
        // Disconnecting resets both the feedback and the connected flag.
        assertEquals("Waiting for a Allanix-enabled server. Creative mode and builder permissions are required.", AllanixClient.feedback);
        assertEquals(false, AllanixClient.connected);
        host.join(true);
        state("1\tminecraft:overworld\t0,0,0\t1,1,1\tdone");
        // Firing the join listeners again drops the corners and marks the client as not connected.
        for (var listener : ClientPlayConnectionEvents.JOIN.listeners()) listener.onPlayReady(host.client.connection, host.client.connection, host.client);
        assertTrue(AllanixClient.selectionText().startsWith("Selection: set both corners"));
        assertEquals(false, AllanixClient.connected);
    }

    @Test void payloadByteLimits() {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        // 1024 one-byte characters are exactly at the limit.
        AllanixClient.CommandPayload.CODEC.encode(buffer, new AllanixClient.CommandPayload("x".repeat(1024)));
        // The euro sign takes 3 bytes in UTF-8, so 342 of them make 1026 bytes, which is over
        // 1024.
        assertThrows(IllegalArgumentException.class, () -> AllanixClient.CommandPayload.CODEC.encode(buffer, new AllanixClient.CommandPayload("\u20ac".repeat(342))));
        // The state codec refuses a message of 4097 bytes.
        assertThrows(IllegalArgumentException.class, () -> AllanixClient.StatePayload.CODEC.decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(new byte[4097]))));
        // The state codec takes the buffer's remaining bytes as the message, so 4096 bytes decode
        // to 4096 characters.
        assertEquals(4096, AllanixClient.StatePayload.CODEC.decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(new byte[4096]))).message().length());
    }
}
