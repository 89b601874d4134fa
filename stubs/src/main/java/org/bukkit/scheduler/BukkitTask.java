// Stand-in for the server API's BukkitTask: a task due on a tick, repeating when it has a period.
package org.bukkit.scheduler;

import java.util.concurrent.atomic.AtomicInteger;

public class BukkitTask {

    private static final AtomicInteger ids = new AtomicInteger();

    private final int id = ids.incrementAndGet();
    private final Runnable task;
    private final long period;
    private long next;
    private volatile boolean cancelled;

    public BukkitTask(Runnable task, long next, long period) {
        this.task = task;
        this.next = next;
        this.period = period;
    }

    public int getTaskId() {
        return id;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void tick(long tick) {
        if (cancelled || tick < next) {
            return;
        }
        // A period of zero runs once here, while the server treats zero as every tick.
        if (period > 0) {
            next += period;
        } else {
            cancelled = true;
        }
        task.run();
    }
}
