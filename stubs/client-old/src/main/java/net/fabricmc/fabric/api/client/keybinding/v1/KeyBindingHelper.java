// Stand-in for Fabric API's key binding registration (older version): the registered bindings, by name.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}
    public static final Map<String, class_304> REGISTERED = new ConcurrentHashMap<>();
    public static class_304 registerKeyBinding(class_304 binding) { REGISTERED.put(binding.getName(), binding); return binding; }
}
