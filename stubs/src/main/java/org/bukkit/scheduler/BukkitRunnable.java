// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, long delay) {
        return Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, this, delay);
    }
}
