// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public Location getLocation() { return new Location(world, x, y, z); }
}
