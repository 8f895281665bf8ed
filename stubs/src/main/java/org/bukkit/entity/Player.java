// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {
    String getDisplayName();
    UUID getUniqueId();
    InetSocketAddress getAddress();
    long getFirstPlayed();
    PlayerInventory getInventory();
    void kickPlayer(String message);
    /** A message starting with "/" runs as a typed command. */
    void chat(String message);
}
