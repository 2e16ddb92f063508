// Stand-in for the Bukkit API's handler list: the listeners of one event class, each with the
// plug-in that registered it, called in order; a disabled plug-in's listeners are dropped.
package org.bukkit.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

public final class HandlerList {
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
    private final List<Map.Entry<Plugin, Consumer<Event>>> handlers = new CopyOnWriteArrayList<>();
    public HandlerList() { ALL.add(this); }
    public void register(Plugin plugin, Consumer<Event> handler) { handlers.add(Map.entry(plugin, handler)); }
    public void call(Event event) { for (var handler : handlers) handler.getValue().accept(event); }
    public static void unregisterAll(Plugin plugin) { for (HandlerList list : ALL) list.handlers.removeIf(h -> h.getKey() == plugin); }
}
