/*
 * Handles the /as subcommands: help, notifications, reload, updated, discord, and info or version.
 * Any player who runs it first gets a reminder if their notifications are off, and then the first
 * argument picks the branch. Notifications stores a per-player toggle in ASMain.dataConfig and
 * saves it. Reload reruns ASMain.loadModuleConfigs. Info and version share a branch that prints
 * plugin details, and for admins also the server version and an update check.
 */
package org.jalrobex.commands;

import org.jalrobex.ASMain;
import org.jalrobex.utils.Utils;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AdvancedSecurityCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (sender instanceof Player) {
            Player tmpPlayer = (Player) sender;
            if (!Utils.notifications(tmpPlayer)) {
                Utils.send(tmpPlayer, "&e🧪 Reminder: Your notifications are turned off! Enable be notified of players trying to exploit your server! &6/as notifications");
            }
        }

        // No arguments, or "help" in any case, shows the help text. Senders without
        // advancedsecurity.admin see only the info and discord entries and return here; admins get
        // the full list.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            if (!(sender.hasPermission("advancedsecurity.admin"))) {
                sender.sendMessage(Utils.colorize(
                        "\n"
                         + Utils.getPrefix()
                        + " &cv" + ASMain.getInstance().getDescription().getVersion() + "\n"
                        + "&c/as info &8- &7&oinfo and version about the plugin.\n"
                        + "&c/as discord &8- &7&odiscord support server link.\n "
                ));
                return true;
            }
            sender.sendMessage(Utils.colorize(
                            "\n"
                             + Utils.getPrefix()
                            + " &cv" + ASMain.getInstance().getDescription().getVersion() + "\n"
                            + "&c/as help &8- &7&oshow this help message.\n"
                            + "&c/as info &8- &7&oinfo and version about the plugin.\n"
                            + "&c/as updated &8- &7&ocheck if advancedsecurity is updated\n"
                            + "&c/as reload &8- &7&oreloads the plugin.\n"
                            + "&c/as discord &8- &7&odiscord support server link.\n"
                            + "&c/as notifications &8- &7&otoggles your plugin notifications.\n "
                    )
            );
        } else {
            // Subcommand names are compared case-insensitively, so "Reload" and "RELOAD" both
            // match.
            if (args[0].equalsIgnoreCase("notifications")) {
                /*
                 * Check if sender ir player and has the permission
                 * to use this command
                */
                if (!(sender.hasPermission("advancedsecurity.command.notifications"))) {
                    Utils.send((Player) sender, "You don't have permission to use this command");
                    return true;
                }

                if (!(sender instanceof Player)) {
                    sender.sendMessage(Utils.colorize("Only players can use this command!"));
                    return true;
                }

                // Toggle the notifications in data.yml
                Player p = (Player) sender;
                // The message is chosen from the current state, and then the opposite value is
                // stored. For example, if Utils.notifications returns false, the player sees
                // "turned on" and true is written under players.<uuid>.notifications.
                boolean enabled = Utils.notifications(p);
                if (!enabled) {
                    Utils.send(p, "&aNotifications turned on");
                } else {
                    Utils.send(p, "&cNotifications turned off");
                }
                ASMain.dataConfig.set("players." + p.getUniqueId() + ".notifications", !enabled);
                // Saving right after the set makes the toggle survive a restart.
                Utils.saveData();
            } else if (args[0].equalsIgnoreCase("reload")) {
                if (!(sender.hasPermission("advancedsecurity.command.reload"))) {
                    Utils.send((Player) sender, "You don't have permission to use this command");
                    return true;
                }
                // Reload configs
                sender.sendMessage(Utils.colorize("&cReloading..."));
                // Only the module files and data.yml are reloaded, and the modules are set up
                // again; the main config is not re-read here.
                ASMain.loadModuleConfigs();
                sender.sendMessage(Utils.colorize("&aReloaded!"));
            } if (args[0].equalsIgnoreCase("updated")) {
                // The updated check has its own permission, advancedsecurity.command.updated, and
                // passes true to Utils.isUpdated, the same flag the startup check uses.
                if (!(sender.hasPermission("advancedsecurity.command.updated"))) {
                    Utils.send((Player) sender, "You don't have permission to use this command");
                    return true;
                }
                // Check if plugin is updated
                Utils.isUpdated(sender, true);
            } else if (args[0].equalsIgnoreCase("discord")) {
                sender.sendMessage(Utils.colorize(" \n" + Utils.getPrefix() + "\n&cLink: &7https://discord.example/invite\n "));
            } else if (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("version")) {
                String version = ASMain.getInstance().getDescription().getVersion();
                // Senders without the admin permission see the version and author only, with no
                // server version and no update check.
                if (!(sender.hasPermission("advancedsecurity.admin"))) {
                    sender.sendMessage(Utils.colorize("\n" + Utils.getPrefix() + " &fINFO\n\n&cPlugin version &7v" + version + "\n&cAuthor: &7SampleAuthor\n&cSupport me: &7https://support.example/sampleauthor\n "));
                    return true;
                }
                sender.sendMessage(Utils.colorize("\n" + Utils.getPrefix() + " \n\n&cPlugin version &7v" + version + "\n&cAuthor: &7SampleAuthor\n&cServer version &7" + Bukkit.getVersion() + "\n&cPremium &7No\n&cSupport me: &7https://support.example/sampleauthor\n "));
                // Admins also get an update check, called with false, unlike the "updated"
                // subcommand.
                Utils.isUpdated(sender, false);
            }
        }

        // Most paths end here with false, including an unmatched subcommand, which then produces
        // no reply of its own.
        return false;
    }

}
