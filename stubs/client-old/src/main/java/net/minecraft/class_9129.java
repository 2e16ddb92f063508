// Stand-in for the game's RegistryByteBuf (intermediary class_9129): it hands its byte work to a
// real Netty ByteBuf.
package net.minecraft;

import java.nio.charset.Charset;

import io.netty.buffer.ByteBuf;

public final class class_9129 {
    private final ByteBuf source;
    public class_9129(ByteBuf source) { this.source = source; }
    public int readableBytes() { return source.readableBytes(); }
    public CharSequence readCharSequence(int length, Charset charset) { return source.readCharSequence(length, charset); }
    /** writeBytes */
    public class_9129 method_52983(byte[] bytes) { source.writeBytes(bytes); return this; }
}
