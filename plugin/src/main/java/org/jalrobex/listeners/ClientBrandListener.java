/*
 * Reacts to client plugin messages by matching the lowercased channel and, on the brand channel,
 * the UTF-8 payload against fixed client names, then applies that client's entry under
 * clients.list. The checks run in a task scheduled 20 ticks after the message. For each match,
 * enforceClientBlock runs first (configured command, then kick, only when the entry's block flag
 * is set) and notifyBlockedClient runs second, so admins are alerted even when nothing is blocked.
 * A per-client bypass permission skips both calls. One message can match several names: a brand
 * containing both "forge" and "fabric" runs both entries.
 */
package org.jalrobex.listeners;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.jalrobex.ASMain;
import org.jalrobex.core.FeatureFlags;
import org.jalrobex.utils.Utils;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.bukkit.scheduler.BukkitRunnable;

public class ClientBrandListener implements PluginMessageListener {

  /**
   * Substitutes the player's name for every %player% and trims, so a value of only spaces counts
   * as empty to the callers' isEmpty checks.
   */
  static String replacePlayerName(String def, Player p) {
    def = def.replace("%player%", p.getName());
    return def.trim();
  }

  /**
   * Alerts online holders of advancedsecurity.notify.clients.<name> if notify-admins is true. Sent even when the entry's
   * block flag is off.
   */
  void notifyBlockedClient(String name, Player p) {
    ConfigurationSection pm = ASMain.clientsConfig.getConfigurationSection("clients.list");
    if(!pm.getBoolean(name + ".on-detect.notify-admins")) return;

    for(Player b : Bukkit.getOnlinePlayers()) {
      if(b.hasPermission("advancedsecurity.notify.clients." + name)) {
        Utils.notify(b, "Player: " + p.getName() + " tried to log in using a blocked client: " + name);
      }
    }
  }

  /**
   * Runs the configured command and then the kick for one client entry, and does nothing unless
   * its block flag is true. Example: execute-command "ban %player% -c" for player Steve becomes
   * "ban Steve", dispatched from the console.
   */
  void enforceClientBlock(String name, Player p) {
    ConfigurationSection pm = ASMain.clientsConfig.getConfigurationSection("clients.list");
    if(!pm.getBoolean(name + ".block")) return;
    String executecommand = replacePlayerName(pm.getString(name + ".on-detect.execute-command"), p);
    if(!executecommand.isEmpty()) {
      // Same "-c" rule as custom commands: console dispatch with the "-c" word stripped, else run by the
      // player.
      if(executecommand.matches("(.*\\s)?-c(\\s.*)?")) {
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), executecommand.replaceAll("(^|\\s)-c(?=\\s|$)", "").trim());
      } else {
        p.chat("/" + executecommand);
      }
    }

    // An empty kick text leaves the player connected; otherwise the text follows a colored header
    // and two blank lines.
    String kick = replacePlayerName(pm.getString(name + ".on-detect.kick"), p);
    if(!kick.isEmpty()) {
      p.kickPlayer(Utils.colorize("&c&lAdvancedSecurity &ccancelled your connection: " +
          "\n\n" + kick));
    }
  }

  @Override
  public void onPluginMessageReceived(String rawChannel, @Nonnull Player p, byte[] data) {
    // Channel and brand are both lowercased, so the matching below ignores case, and contains()
    // also accepts names that merely include a channel or client name.
    String channel = rawChannel.toLowerCase().trim();
    ConfigurationSection pm = ASMain.clientsConfig.getConfigurationSection("clients.list");
    String brand = new String(data, StandardCharsets.UTF_8).toLowerCase();

    if(!FeatureFlags.clientsBlockerEnabled) return;

    // The flag is read when the message arrives, but permissions and config are read when the task
    // runs, 20 ticks later.
    new BukkitRunnable() {
      @Override
      public void run() {
        if(channel.contains(ASMain.brandChannel)) {
          if(brand.contains("lunarclient") && !p.hasPermission("advancedsecurity.bypass.clients.lunarclient")) {
            enforceClientBlock("lunarclient", p);
            notifyBlockedClient("lunarclient", p);
          }
          if(brand.contains("vanilla") && !p.hasPermission("advancedsecurity.bypass.clients.vanilla")) {
            enforceClientBlock("vanilla", p);
            notifyBlockedClient("vanilla", p);
          }
          if(brand.contains("forge") && !p.hasPermission("advancedsecurity.bypass.clients.forge")) {
            enforceClientBlock("forge", p);
            notifyBlockedClient("forge", p);
          }
          if(brand.contains("rift") && !p.hasPermission("advancedsecurity.bypass.clients.rift")) {
            enforceClientBlock("rift", p);
            notifyBlockedClient("rift", p);
          }
          if(brand.contains("liteloader") && !p.hasPermission("advancedsecurity.bypass.clients.liteloader")) {
            enforceClientBlock("liteloader", p);
            notifyBlockedClient("liteloader", p);
          }
          if(brand.contains("fabric") && !p.hasPermission("advancedsecurity.bypass.clients.fabric")) {
            enforceClientBlock("fabric", p);
            notifyBlockedClient("fabric", p);
          }
        }
        // These channels are matched by name alone; the payload is not inspected.
        if(channel.contains(ASMain.worldInfoChannel) && !p.hasPermission("advancedsecurity.bypass.clients.journeymap")) {
          enforceClientBlock("journeymap", p);
          notifyBlockedClient("journeymap", p);
        }
        if(channel.contains(ASMain.labyModChannel) && !p.hasPermission("advancedsecurity.bypass.clients.labymod")) {
          enforceClientBlock("labymod", p);
          notifyBlockedClient("labymod", p);
        }
        if(channel.contains(ASMain.wdlChannel) && !p.hasPermission("advancedsecurity.bypass.clients.worlddownloader")) {
          enforceClientBlock("worlddownloader", p);
          notifyBlockedClient("worlddownloader", p);
        }
      }
    }.runTaskLater(ASMain.getInstance(), 20L);
  }

  public static void checkPlayer(Player p) {
  }

}
