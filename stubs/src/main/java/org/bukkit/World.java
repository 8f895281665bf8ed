// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit;

public interface World {
    void playSound(Location location, Sound sound, float volume, float pitch);
}
