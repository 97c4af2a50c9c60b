// Stand-in of the server API: a scheduled task.
package org.bukkit.scheduler;

/**
 * A class here; Bukkit's BukkitTask is an interface.
 */
public class BukkitTask {
    final int id;
    final Runnable runnable;
    final long period;
    long due;
    boolean cancelled;

    BukkitTask(int id, Runnable runnable, long due, long period) {
        this.id = id;
        this.runnable = runnable;
        this.due = due;
        this.period = period;
    }

    public int getTaskId() {
        return id;
    }

    public void cancel() {
        cancelled = true;
    }
}
