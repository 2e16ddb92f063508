// Stand-in for the game's PacketCodec (intermediary class_9139): writes a value to a buffer and
// reads it back.
package net.minecraft;

public interface class_9139<B, V> {
    interface MemberEncoder<B, V> { void encode(V value, B buffer); }
    interface Decoder<B, V> { V decode(B buffer); }
    V decode(B buffer);
    void encode(B buffer, V value);
    /** PacketCodec.of */
    static <B, V> class_9139<B, V> method_56438(MemberEncoder<B, V> encoder, Decoder<B, V> decoder) {
        return new class_9139<>() {
            @Override public V decode(B buffer) { return decoder.decode(buffer); }
            @Override public void encode(B buffer, V value) { encoder.encode(value, buffer); }
        };
    }
}
