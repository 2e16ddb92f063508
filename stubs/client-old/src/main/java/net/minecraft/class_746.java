// Stand-in for the game's ClientPlayerEntity (intermediary class_746): a block position, what the
// crosshair hits (set by the host), and chat messages shown to the player.
package net.minecraft;

public final class class_746 {
    private final class_310 client; private final class_2338 position;
    /** The block under the crosshair, or null when the crosshair hits none. */
    public class_2338 looking;
    public class_746(class_310 client, class_2338 position) { this.client = client; this.position = position; }
    /** getBlockPos */
    public class_2338 method_24515() { return position; }
    /** raycast: hits the block under the crosshair when it lies within the distance */
    public class_239 method_5745(double distance, float tickDelta, boolean fluids) {
        if (looking == null) return new class_239(class_239.class_240.field_1333);
        double dx = looking.method_10263() - position.method_10263(), dy = looking.method_10264() - position.method_10264(), dz = looking.method_10260() - position.method_10260();
        return dx * dx + dy * dy + dz * dz <= distance * distance ? new class_3965(looking) : new class_239(class_239.class_240.field_1333);
    }
    /** sendMessage, to chat (the mod never asks for the action bar) */
    public void method_7353(class_2561 message, boolean overlay) { client.print("[chat] " + message.getString()); }
}
