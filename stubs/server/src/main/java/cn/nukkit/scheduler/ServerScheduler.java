// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.scheduler;

import cn.nukkit.Server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs tasks on the server's tick thread, 20 ticks a second; tasks may be scheduled from any thread.
 */
public class ServerScheduler {

    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private volatile long currentTick;

    private static class Task {
        private final Runnable runnable;
        private final int period;
        private long nextTick;

        private Task(Runnable runnable, long nextTick, int period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    /**
     * None of these schedule methods return a handle, so a task here can't be cancelled; Nukkit
     * returns a TaskHandler.
     */
    public void scheduleDelayedTask(Runnable task, int delay) {
        this.scheduleDelayedRepeatingTask(task, delay, 0);
    }

    public void scheduleRepeatingTask(Runnable task, int period) {
        this.scheduleDelayedRepeatingTask(task, 0, period);
    }

    public void scheduleDelayedRepeatingTask(Runnable task, int delay, int period) {
        this.tasks.add(new Task(task, this.currentTick + Math.max(delay, 1), period));
    }

    /**
     * Called by the server once a tick.
     */
    public void tick() {
        this.currentTick++;
        for (Task task : this.tasks) {
            if (task.nextTick > this.currentTick) {
                continue;
            }
            if (task.period > 0) {
                task.nextTick += task.period;
            } else {
                this.tasks.remove(task);
            }
            try {
                task.runnable.run();
            } catch (Throwable e) {
                Server.getInstance().getLogger().alert("Error in a scheduled task", e);
            }
        }
    }
}
