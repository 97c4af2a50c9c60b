// Stand-in of the server API: a task that can cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        return task = Bukkit.getScheduler().runTaskTimer(this, delay, period);
    }

    /** Runs once, after the delay. */
    public BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
        return runTaskTimer(plugin, delay, -1);
    }

    public int getTaskId() {
        return task.getTaskId();
    }

    public void cancel() {
        task.cancel();
    }
}
