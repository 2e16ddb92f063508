// Stand-in for the Bukkit API's scheduler: timer tasks run on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    private static final class Timer { Plugin plugin; Runnable task; long next, period; }
    private final List<Timer> timers = new ArrayList<>();
    private long tick;
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Timer t = new Timer(); t.plugin = plugin; t.task = task; t.next = tick + delay; t.period = period; timers.add(t);
    }
    public void cancelTasks(Plugin plugin) { timers.removeIf(t -> t.plugin == plugin); }
    /** Advances one tick and runs every timer that is due. */
    public void tick() {
        tick++;
        for (Timer t : List.copyOf(timers)) if (t.next <= tick) { t.next += t.period; t.task.run(); }
    }
}
