// Stand-in for the Bukkit API's plug-in manager: the loaded plug-ins by name, and listeners found
// by their @EventHandler methods and kept in each event class's HandlerList.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public final class PluginManager {
    private final Map<String, Plugin> plugins = new HashMap<>();
    public void addPlugin(String name, Plugin plugin) { plugins.put(name, plugin); }
    public Plugin getPlugin(String name) { return plugins.get(name); }
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, unlike Bukkit, which also registers non-public
        // handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1) continue;
            try {
                method.setAccessible(true);
                HandlerList list = (HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
                list.register(plugin, event -> {
                    try { method.invoke(listener, event); }
                    catch (InvocationTargetException e) { throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause()); }
                    catch (IllegalAccessException e) { throw new IllegalStateException(e); }
                });
            } catch (ReflectiveOperationException e) { throw new IllegalArgumentException("No handler list for " + method, e); }
        }
    }
    /**
     * Handler exceptions propagate here, unlike Bukkit, which logs them and goes on.
     */
    public void callEvent(Event event) { event.getHandlers().call(event); }
}
