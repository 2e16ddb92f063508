// Stand-in for the game's own player: a block position, what the crosshair hits (set by the host),
// and chat messages shown to the player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class LocalPlayer {
    private final Minecraft minecraft; private final BlockPos position;
    /** The block under the crosshair, or null when the crosshair hits none. */
    public BlockPos looking;
    public LocalPlayer(Minecraft minecraft, BlockPos position) { this.minecraft = minecraft; this.position = position; }
    public BlockPos blockPosition() { return position; }
    /** Hits the block under the crosshair when it lies within the distance. */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        if (looking == null) return new HitResult(HitResult.Type.MISS);
        double dx = looking.getX() - position.getX(), dy = looking.getY() - position.getY(), dz = looking.getZ() - position.getZ();
        return dx * dx + dy * dy + dz * dz <= distance * distance ? new BlockHitResult(looking) : new HitResult(HitResult.Type.MISS);
    }
    public void sendSystemMessage(Component message) { minecraft.print("[chat] " + message.getString()); }
}
