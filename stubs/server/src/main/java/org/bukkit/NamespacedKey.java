// Stand-in for the Bukkit API's namespaced key, written as namespace:key.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {
    @Override public String toString() { return namespace + ":" + key; }
}
