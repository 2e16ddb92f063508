/*
 * Decides whether a player may edit a given block. It first fires a AllanixEditCheckEvent that
 * other listeners can cancel, then consults WorldGuard's region query when that plugin is
 * installed. A missing WorldGuard allows the edit. A disabled one, or any reflective failure,
 * denies it, and a warning is logged only once per instance.
 */
package allanix;

import java.lang.reflect.Array;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

final class Protection {
    private final AllanixPlugin plugin; private boolean warned;
    Protection(AllanixPlugin plugin){this.plugin=plugin;}
    boolean allowed(Player player,Block block){
        AllanixEditCheckEvent event=new AllanixEditCheckEvent(player,block);Bukkit.getPluginManager().callEvent(event);if(event.isCancelled())return false;
        // An installed but disabled WorldGuard denies rather than allows.
        Plugin wg=Bukkit.getPluginManager().getPlugin("WorldGuard");if(wg==null)return true;if(!wg.isEnabled())return false;
        try{
            // Loads classes through WorldGuard's own class loader, so they resolve at runtime
            // without a compile-time dependency.
            ClassLoader loader=wg.getClass().getClassLoader();Class<?> guard=Class.forName("com.sk89q.worldguard.WorldGuard",true,loader);Object instance=guard.getMethod("getInstance").invoke(null),platform=guard.getMethod("getPlatform").invoke(instance),container=platform.getClass().getMethod("getRegionContainer").invoke(platform),query=container.getClass().getMethod("createQuery").invoke(container);
            Class<?> adapter=Class.forName("com.sk89q.worldedit.bukkit.BukkitAdapter",true,loader);Object location=adapter.getMethod("adapt",Location.class).invoke(null,block.getLocation()),local=wg.getClass().getMethod("wrapPlayer",Player.class).invoke(wg,player);
            // An empty StateFlag array fills the varargs parameter of testBuild, so no extra flags
            // are tested.
            Class<?> loc=Class.forName("com.sk89q.worldedit.util.Location",true,loader),actor=Class.forName("com.sk89q.worldguard.LocalPlayer",true,loader),flag=Class.forName("com.sk89q.worldguard.protection.flags.StateFlag",true,loader);Object flags=Array.newInstance(flag,0);
            return (Boolean)query.getClass().getMethod("testBuild",loc,actor,flags.getClass()).invoke(query,location,local,flags);
        }catch(ReflectiveOperationException | LinkageError | RuntimeException error){
            // The warned flag limits logging to the first failure; every failure still denies.
            if(!warned){plugin.getLogger().warning("WorldGuard bridge unavailable; Allanix denies edits: "+error.getClass().getSimpleName());warned=true;}return false;
        }
    }
}
