/*
 * On join, alerts permitted players that the plugin is outdated, applies the IP list, and passes
 * the player to the VPN check unless they hold its bypass node.
 */
package org.jalrobex.listeners;

import java.util.List;

import org.jalrobex.ASMain;
import org.jalrobex.security.AntiVPNChecker;
import org.jalrobex.core.FeatureFlags;
import org.jalrobex.utils.Utils;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class JoinCheckListener implements Listener {

  @EventHandler
  public void onPlayerJoin(PlayerJoinEvent e) {
    Player p = e.getPlayer();
    YamlConfiguration ipw = ASMain.ipWhitelistConfig;

    // ASMain.enabled is cleared when the update check finds a newer version.
    if(p.hasPermission("advancedsecurity.notify.outdated") && !ASMain.enabled) {
      Utils.send(p, "AdvancedSecurity is outdated! You are running on " + ASMain.getInstance().getDescription().getVersion());
      p.sendMessage(Utils.colorize("&6⚠ Update to always keep your server safe and up to date!"));
    }

    if(FeatureFlags.ipWhitelistEnabled) {
      List<String> listed = ipw.getStringList("ip-whitelist.list");
      boolean isListed = listed.contains(p.getAddress().getHostString());
      boolean denied;
      // Blacklist mode denies listed addresses; whitelist mode denies unlisted ones, but an empty
      // whitelist admits everyone.
      if(ipw.getBoolean("ip-whitelist.blacklist")) {
        denied = isListed;
      } else {
        denied = !listed.isEmpty() && !isListed;
      }
      if(denied) {
        // This early return also skips the VPN check below.
        if(ipw.getBoolean("ip-whitelist.permission-bypass") && p.hasPermission("advancedsecurity.bypass.ipwhitelist")) return;
        // The kick runs 25 ticks after the join instead of inside the join event.
        new BukkitRunnable() {
          @Override
          public void run() {
            p.kickPlayer(Utils.colorize(Utils.getPrefix() + "\n \n&cYou are not whitelisted on this server!"));
          }
        }.runTaskLater(ASMain.getInstance(), 25L);
      }
    }
    if(!p.hasPermission("advancedsecurity.bypass.antivpn"))
      if(FeatureFlags.antiVpnEnabled) {
        AntiVPNChecker.checkPlayer(p);
      }
  }
}
