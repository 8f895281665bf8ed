// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Runs tasks after a delay in ticks (20 a second): on the main thread, or off it for the asynchronous ones. */
public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
    BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);
}
