// Stand-in for the game's ClientPlayNetworkHandler (intermediary class_634), the connection to a
// server: the channels it advertises, payloads sent through their codecs into real Netty buffers,
// and payloads received through them.
package net.minecraft;

import java.util.Set;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public record class_634(class_310 client, Set<class_2960> channels) {
    /** Encodes the payload; what the server gets is printed as decoded from those bytes. */
    public void send(class_8710 payload) {
        class_9139<class_9129, class_8710> codec = PayloadTypeRegistry.playC2S().codec(payload.method_56479().id());
        ByteBuf bytes = Unpooled.buffer();
        codec.encode(new class_9129(bytes), payload);
        client.print("[sent " + payload.method_56479().id() + "] " + codec.decode(new class_9129(bytes)).toString().replace("\t", "\\t"));
    }
    /** A payload from the server: decoded by the channel's codec and handed to its receiver. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void receive(class_2960 channel, byte[] data) {
        class_8710 payload = PayloadTypeRegistry.playS2C().codec(channel).decode(new class_9129(Unpooled.wrappedBuffer(data)));
        ((ClientPlayNetworking.PlayPayloadHandler) ClientPlayNetworking.RECEIVERS.get(channel)).receive(payload, () -> client);
    }
}
