/*
 * Handles the /advancedsecurity command by dispatching on the first argument, matched ignoring
 * case, to notifications, reload, discord, info or version; no argument, or help, shows the help
 * text. Each subcommand checks its own permission before acting. The notification toggle is stored
 * per player in ASMain.dataConfig, and reload goes through ASMain.loadModuleConfigs. Bukkit treats
 * a false return as wrong usage and then shows the command's usage text, so the value each branch
 * returns affects what the sender sees.
 */
package org.jalrobex.command;

import java.util.Date;

import org.jalrobex.ASMain;
import org.jalrobex.core.VpnChecker;
import org.jalrobex.core.listeners.ClientBrandListener;
import org.jalrobex.utils.Utils;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AdvancedSecurityCommand implements CommandExecutor {
    @Override
    public boolean onCommand(final CommandSender sender, final Command cmd, final String commandlabel, final String[] args) {
        // Sent to a player on every invocation, help included, whenever Utils.notifications
        // reports them as off.
        if (sender instanceof Player) {
        	final Player tmpPlayer = (Player) sender;
        	if (!Utils.notifications(tmpPlayer)) {
        		Utils.send(tmpPlayer, "&e\uD83E\uDDEA Reminder: Your notifications are turned off! Enable to be notified of players trying to exploit your server! &6/as notifications");
        	}
        }
        
        
        
        // Stays HIDDEN for senders without the version permission, and appears in the help
        // headers.
        String VERSION = "HIDDEN";

        if (sender.hasPermission("advancedsecurity.command.version")) {
            VERSION = ASMain.getInstance().getDescription().getVersion();
        }

        if (!(args.length == 0) && !args[0].equalsIgnoreCase("help")) {

            if (args[0].equalsIgnoreCase("notifications")) {
                if (!sender.hasPermission("advancedsecurity.command.notifications")) {
                    Utils.send((Player)sender, "You don't have permission to use this command");
                    return true;
                }

                if (!(sender instanceof Player)) {
                    sender.sendMessage(Utils.c("Only players can use this command!"));
                    return true;
                }

                Player player = (Player) sender;
                // Toggle: the message names the new state, and the inverse of the current value is
                // stored under players.<uuid>.notifications. If it is true now, the player sees
                // the off message and false is written, then saveData writes the file.
                boolean notificationsOn = Utils.notifications(player);
                
                if (!notificationsOn) {
                    Utils.send(player, "&aNotifications turned on");
                } else {
                    Utils.send(player, "&cNotifications turned off");
                }
                
                ASMain.dataConfig.set("players." + player.getUniqueId() + ".notifications", !notificationsOn);
                Utils.saveData();
                return false;
            }


            if (args[0].equalsIgnoreCase("reload")) {
                if (!sender.hasPermission("advancedsecurity.command.reload")) {
                    Utils.send((Player)sender, "You don't have permission to use this command");
                    return true;
                }

                sender.sendMessage(Utils.c("&cReloading..."));

                // There is no return after this, so control continues through the later checks,
                // none of which match reload, and ends at the final return false.
                ASMain.loadModuleConfigs();
                
                sender.sendMessage(Utils.c("&aReloaded!"));
            }

            if (args[0].equalsIgnoreCase("discord")) {
                if (!sender.hasPermission("advancedsecurity.command.discord")) {
                    Utils.send((Player)sender, "You don't have permission to use this command");
                    return true;
                }

                sender.sendMessage(Utils.c(" \n" + Utils.getPrefix() + "\n&cLink: &7https://discord.gg/example\n "));
                return false;
            }

            if (args[0].equalsIgnoreCase("info")) {
                if (!sender.hasPermission("advancedsecurity.command.info")) {
                    Utils.send((Player)sender, "You don't have permission to use this command");
                    return true;
                }
                // One argument means no player name was given.
                if (args.length == 1) {
                    sender.sendMessage(Utils.c("&cUsage: /as info (player)"));
                    return false;
                }
                // Only online players are found, so an offline name ends in the not-online
                // message.
                Player player = Bukkit.getPlayer(args[1]);
                if (player == null) {
                    sender.sendMessage(Utils.c("&cThis player does not exist or is not online."));
                    return true;
                }
                String adm = player.hasPermission("advancedsecurity.admin") ? "&aYes" : "&cNo";
                // The address line is added when the sender has the info.ip permission.
                String ip = (sender.hasPermission("advancedsecurity.command.info.ip") ? "\n§cAddress: §7"+player.getAddress() : "");
                
                // Players with no entry in the client history are shown as Vanilla.
                final String detectedClients = ClientBrandListener.clientHistory.getOrDefault(player.getUniqueId(), "Vanilla");

                // First login converts getFirstPlayed, milliseconds since the epoch, to a Date;
                // the VPN line comes from VpnChecker.getStatusLabel.
                sender.sendMessage(Utils.c("\n&c&l[AS] PLAYER INFO\n&cReal name: &7"+player.getName()
                +"\n&cDisplay name: &7"+player.getDisplayName()+"\n&cDetected clients: &7"+detectedClients+"\n&cIs Admin: "+adm+"\n&cFirst login: &7"+new Date(player.getFirstPlayed())+"\n&cVPN/Proxy: "+VpnChecker.getStatusLabel(player)+ip+"\n "));
                return false;
            }

            if (args[0].equalsIgnoreCase("version")) {
                // Without the permission, the sender gets the hidden-version card and no update
                // check.
                if (!sender.hasPermission("advancedsecurity.command.version")) {

                    sender.sendMessage(Utils.c("\n"+Utils.getPrefix()+" &fINFO\n\n&cPlugin version: &7HIDDEN\n&cAuthor: &7ExampleDev\n "));
                    return true;
                }
                sender.sendMessage(Utils.c("\n"+Utils.getPrefix()+" \n\n&cPlugin version: &7v"+VERSION+"\n&cAuthor: &7ExampleDev\n&cSupport me: &7https://www.patreon.com/example\n&cServer version: &7"+Bukkit.getVersion()+"\n&c&mPremium: &7&mNo&r\n "));
                // Reports update status to this sender; it passes false here, while the startup
                // console check passes true.
                Utils.isUpdated(sender, false);
                return false;
            }
            return false;

        } else { //help command


            // Non-admins see only the version line, while admins get the full command list.
            if (!sender.hasPermission("advancedsecurity.admin")) {
                sender.sendMessage(Utils.c("\n"+Utils.getPrefix()+" &cv"+VERSION+"\n&c/as version &8- &7&oinfo and version about the plugin.\n "));
                return true;
            }

            sender.sendMessage(Utils.c("\n"+Utils.getPrefix()+" &cv"+VERSION+"\n&c/as help &8- &7&oshow this help message.\n&c/as version &8- &7&oinfo and version about the plugin.\n&c/as info (player) &8- &7&oview player info.\n&c/as reload &8- &7&oreloads the plugin.\n&c/as discord &8- &7&odiscord support server.\n&c/as notifications &8- &7&otoggles your plugin notifications.\n "));

        }

        return false;
    }
}
