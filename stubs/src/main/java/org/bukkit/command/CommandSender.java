// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.command;

public interface CommandSender {
    String getName();
    void sendMessage(String message);
    /** The console and op players hold every node; other players the nodes they were given. */
    boolean hasPermission(String node);
}
