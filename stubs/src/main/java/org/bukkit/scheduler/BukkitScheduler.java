// Stand-in of the server API: runs timer and delayed tasks on the stand-in server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;

    BukkitTask runTaskTimer(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(++lastId, runnable, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    public void cancelTask(int taskId) {
        tasks.forEach(task -> task.cancelled |= task.id == taskId);
    }

    /** Runs one tick: each due task runs; a timer comes due again one period later, a delayed task ends. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.due <= currentTick) {
                task.runnable.run();
                task.due += task.period;
                task.cancelled |= task.period < 0;
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }
}
