// Stand-in for Fabric API's key mapping registration: the registered mappings, by name.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}
    public static final Map<String, KeyMapping> REGISTERED = new ConcurrentHashMap<>();
    public static KeyMapping registerKeyMapping(KeyMapping mapping) { REGISTERED.put(mapping.getName(), mapping); return mapping; }
}
