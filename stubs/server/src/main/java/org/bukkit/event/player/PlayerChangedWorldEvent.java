// Stand-in for the Bukkit API's event fired after a player has moved to another world.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class PlayerChangedWorldEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    public PlayerChangedWorldEvent(Player player) { this.player = player; }
    public Player getPlayer() { return player; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
