// Stand-in for the game's connection to a server: the channels the server advertises, payloads
// sent through their codecs into real Netty buffers, and payloads received through them.
package net.minecraft.client.multiplayer;

import java.util.Set;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ClientPacketListener(Minecraft minecraft, Set<Identifier> channels) {
    /** Encodes the payload; what the server gets is printed as decoded from those bytes. */
    public void send(CustomPacketPayload payload) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.serverboundPlay().codec(payload.type().id());
        ByteBuf bytes = Unpooled.buffer();
        codec.encode(new RegistryFriendlyByteBuf(bytes), payload);
        minecraft.print("[sent " + payload.type().id() + "] " + codec.decode(new RegistryFriendlyByteBuf(bytes)).toString().replace("\t", "\\t"));
    }
    /** A payload from the server: decoded by the channel's codec and handed to its receiver. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void receive(Identifier channel, byte[] data) {
        CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().codec(channel).decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(data)));
        ((ClientPlayNetworking.PlayPayloadHandler) ClientPlayNetworking.RECEIVERS.get(channel)).receive(payload, () -> minecraft);
    }
}
