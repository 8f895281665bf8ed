/*
 * On each join the handler clears the player's client-brand history, tells permitted admins when
 * ASMain.enabled is false, passes the player to VpnChecker.checkPlayer, and then applies the IP
 * list from ipWhitelistConfig. The VPN call returns at once because the lookup runs
 * asynchronously, and any VPN kick arrives later from a main-thread task. Every IP-list kick is
 * scheduled with runTaskLater rather than done inside the handler, so the join completes first.
 */
package org.jalrobex.core.listeners;

import java.util.List;

import org.jalrobex.ASMain;
import org.jalrobex.core.FeatureFlags;
import org.jalrobex.core.VpnChecker;
import org.jalrobex.utils.Utils;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * On join, resets client history, warns admins about an outdated build, starts the VPN check, and
 * applies the IP whitelist or blacklist.
 */
public class PlayerJoinListener implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        YamlConfiguration ipw = ASMain.ipWhitelistConfig;

        // Clears the previous session's entry so the brand list starts again from "Minecraft".
        ClientBrandListener.clientHistory.remove(p.getUniqueId());
        // The notice is sent only when all three hold: the notify permission, ASMain.enabled
        // false, and Utils.notifications(p) true.
        if (p.hasPermission("advancedsecurity.notify.outdated") && !ASMain.enabled && Utils.notifications(p)) {
            Utils.send(p, "AdvancedSecurity is outdated! You are running on " + ASMain.getInstance().getDescription().getVersion());
            p.sendMessage(Utils.c("&6⚠ Update to always keep your server safe and up to date!"));
        }

        // No lookup is made for bypass holders or while the flag is off, and checkPlayer itself
        // also returns early when vpnapi-io.use is false.
        if (!p.hasPermission("advancedsecurity.bypass.antivpn") && FeatureFlags.antiVpnEnabled) {
            VpnChecker.checkPlayer(p);
        }

        // Leaving the calloff block by break skips the kick. The bypass permission is honoured
        // only when ip-whitelist.permission-bypass is true.
        if (FeatureFlags.ipWhitelistEnabled)
            calloff:
            {
                final List<String> IPS;
                IPS = ipw.getStringList("ip-whitelist.list");
                if (IPS.contains(p.getAddress().getHostString())) {
                    // In blacklist mode, a listed address is kicked after 20 ticks (one second).
                    if (ipw.getBoolean("ip-whitelist.blacklist")) {
                        // With permission-bypass false, even holders of the bypass permission are
                        // kicked.
                        if (ipw.getBoolean("ip-whitelist.permission-bypass")) {
                            if (p.hasPermission("advancedsecurity.bypass.ipwhitelist")) {
                                break calloff;
                            }
                        }
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                p.kickPlayer(Utils.c(Utils.getPrefix() + "\n \n&cYou are blacklisted on this server!"));
                            }
                        }.runTaskLater(ASMain.getInstance(), 20L);
                    } else if (!IPS.contains(p.getAddress().getHostString())) {
                        if (ipw.getBoolean("ip-whitelist.permission-bypass")) {
                            if (p.hasPermission("advancedsecurity.bypass.ipwhitelist")) {
                                break calloff;
                            }
                        }
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                p.kickPlayer(Utils.c(Utils.getPrefix() + "\n \n&cYou are not whitelisted on this server!"));
                            }
                        }.runTaskLater(ASMain.getInstance(), 25L);
                    }
                } else if (!ipw.getBoolean("ip-whitelist.blacklist")) {
                    if (ipw.getBoolean("ip-whitelist.permission-bypass")) {
                        if (p.hasPermission("advancedsecurity.bypass.ipwhitelist")) {
                            break calloff;
                        }
                    }
                    // runTaskLater runs the kick on the main thread once the delay has passed,
                    // after this handler has returned.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            p.kickPlayer(Utils.c(Utils.getPrefix() + "\n \n&cYou are not whitelisted on this server!"));
                        }
                    }.runTaskLater(ASMain.getInstance(), 25L);
                }
            }
    }

}
