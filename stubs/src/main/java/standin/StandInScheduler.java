// Stand-in server (see README.md): its scheduler, counting ticks.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

class StandInScheduler implements BukkitScheduler {
    private record Task(Plugin getOwner, Runnable runnable, long due, boolean async) implements BukkitTask {
    }

    private final List<Task> pending = new ArrayList<>();
    private final List<Future<?>> running = new ArrayList<>();
    private static final String ASYNC = "Server async task";
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, ASYNC);
        t.setDaemon(true);
        return t;
    });
    private long currentTick;

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return add(plugin, task, 0, false); }
    @Override public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return add(plugin, task, 0, true); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, false); }
    @Override public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, true); }

    /** A task runs at the first tick after its delay, never within the current one. */
    private synchronized BukkitTask add(Plugin plugin, Runnable runnable, long delay, boolean async) {
        Task task = new Task(plugin, runnable, currentTick + Math.max(1, delay), async);
        pending.add(task);
        return task;
    }

    /** Runs the main-thread tasks that are due and starts the asynchronous ones. */
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            pending.removeIf(t -> t.due() <= currentTick && due.add(t));
        }
        for (Task task : due) {
            Runnable safe = () -> {
                try {
                    task.runnable().run();
                } catch (Throwable e) {
                    task.getOwner().getLogger().log(Level.WARNING, "Task of " + task.getOwner().getName() + " generated an exception", e);
                }
            };
            if (task.async()) {
                synchronized (running) {
                    running.add(pool.submit(safe));
                }
            } else {
                safe.run();
            }
        }
    }

    /** Waits until the asynchronous tasks started so far have ended. */
    void awaitAsync() throws InterruptedException {
        while (true) {
            Future<?> next;
            synchronized (running) {
                if (running.isEmpty()) {
                    return;
                }
                next = running.remove(0);
            }
            try {
                next.get();
            } catch (ExecutionException e) {
                // logged by the task itself
            }
        }
    }

    /** Whether the caller runs in an asynchronous task, where a server refuses to act on players. */
    static boolean isAsyncThread() {
        return Thread.currentThread().getName().equals(ASYNC);
    }

    synchronized void cancelTasks(Plugin plugin) {
        pending.removeIf(t -> t.getOwner() == plugin);
    }
}
