// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class Block {
    private final Location location;

    public Block(World world, int x, int y, int z) {
        this.location = new Location(world, x, y, z);
    }

    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location; }
}
