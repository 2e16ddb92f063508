// Stand-in for Fabric API's world render events (older version): called after entities are drawn.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    private WorldRenderEvents() {}
    public interface AfterEntities { void afterEntities(WorldRenderContext context); }
    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>();
}
