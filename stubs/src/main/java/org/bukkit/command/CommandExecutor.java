// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
