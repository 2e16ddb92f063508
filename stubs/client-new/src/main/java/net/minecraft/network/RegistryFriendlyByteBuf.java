// Stand-in for the game's packet buffer: it hands its byte work to a real Netty ByteBuf.
package net.minecraft.network;

import java.nio.charset.Charset;

import io.netty.buffer.ByteBuf;

public final class RegistryFriendlyByteBuf {
    private final ByteBuf source;
    public RegistryFriendlyByteBuf(ByteBuf source) { this.source = source; }
    public int readableBytes() { return source.readableBytes(); }
    public CharSequence readCharSequence(int length, Charset charset) { return source.readCharSequence(length, charset); }
    public RegistryFriendlyByteBuf writeBytes(byte[] bytes) { source.writeBytes(bytes); return this; }
}
