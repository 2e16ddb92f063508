// Stand-in for the Bukkit API's plug-in, as other plug-ins see it.
package org.bukkit.plugin;

public interface Plugin { boolean isEnabled(); }
