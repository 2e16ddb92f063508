// Stand-in for Fabric API's client tick events (older version: the client is class_310).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    private ClientTickEvents() {}
    public interface EndTick { void onEndTick(class_310 client); }
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>();
}
