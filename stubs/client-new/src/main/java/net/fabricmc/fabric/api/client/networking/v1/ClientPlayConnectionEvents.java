// Stand-in for Fabric API's connection events: joining a server and leaving it.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

/**
 * Here the sender is the connection itself, unlike Fabric API's PacketSender.
 */
public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {}
    public interface Join { void onPlayReady(ClientPacketListener handler, ClientPacketListener sender, Minecraft client); }
    public interface Disconnect { void onPlayDisconnect(ClientPacketListener handler, Minecraft client); }
    public static final Event<Join> JOIN = new Event<>();
    public static final Event<Disconnect> DISCONNECT = new Event<>();
}
