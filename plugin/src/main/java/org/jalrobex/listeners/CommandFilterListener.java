/*
 * Screens player commands before they run, first against configured replacer entries and then
 * against namespaced commands. The first replacer entry whose alias list or key matches the
 * command word cancels the command, sends the entry's message and runs its command template.
 * Otherwise a command word containing ":" is cancelled unless it is whitelisted or the player
 * holds a bypass node built from that word.
 */
package org.jalrobex.listeners;

import org.jalrobex.ASMain;
import org.jalrobex.core.FeatureFlags;
import org.jalrobex.utils.Utils;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandFilterListener implements Listener {

  static String replacePlayerName(String def, Player p) {
    def = def.replace("%player%", p.getName());
    return def.trim();
  }

  @EventHandler
  public void onCommandPreprocess(PlayerCommandPreprocessEvent e) {
    ConfigurationSection customcommands = ASMain.commandsConfig.getConfigurationSection("custom-replacer-commands");
    ConfigurationSection hiddensyntaxes = ASMain.commandsConfig.getConfigurationSection("hidden-syntaxes");

    Player p = e.getPlayer();
    // Only the first slash is removed before splitting, so "/gm 1" gives "gm"; aliases are
    // compared with contains against this lowercased word, so they must be written in lowercase to
    // match.
    String[] args = e.getMessage().replaceFirst("/", "").split(" ");
    String cmd = args[0].toLowerCase();

    if(FeatureFlags.customReplacerCommandsEnabled) {
      for(String s : customcommands.getConfigurationSection("list").getKeys(false)) {
        if(customcommands.getStringList("list." + s + ".aliases").contains(cmd) ||
            (cmd.equals(s.toLowerCase()) && !cmd.contains("advancedsecurity"))) {
          String permissionbypass = customcommands.getString("list." + s + ".permission.bypass");
          if(!permissionbypass.isEmpty()) {
            // Returning here, or on a missing use permission, lets the command run untouched and
            // also skips the hidden-syntax check below.
            if(p.hasPermission(permissionbypass.trim())) return;
          }
          String permissiontouse = customcommands.getString("list." + s + ".permission.use");
          if(!permissiontouse.isEmpty()) {
            if(!p.hasPermission(permissiontouse.trim())) return;
          }
          e.setCancelled(true);

          String message = customcommands.getString("list." + s + ".message");
          message = replacePlayerName(message, p);
          if(!message.isEmpty()) p.sendMessage(Utils.colorize(message));

          String command = customcommands.getString("list." + s + ".command");
          command = replacePlayerName(command, p);
          if(!command.isEmpty()) {
            // A "-c" word sends the template to the console with that word stripped. Otherwise the
            // player runs it as a command, which passes through this listener again.
            if(command.matches("(.*\\s)?-c(\\s.*)?")) {
              Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replaceAll("(^|\\s)-c(?=\\s|$)", "").trim());
            } else {
              p.chat("/" + command);
            }
          }

          // Only the first matching entry is applied.
          return;
        }
      }
    }

    if(FeatureFlags.hiddenSyntaxesEnabled) {
      if(cmd.contains(":")) {
        boolean isWhitelisted = false;
        // Whitelist entries are lowercased and compared with the whole word, so "minecraft:give"
        // must be listed exactly; "minecraft" alone does not match.
        for(String s : hiddensyntaxes.getStringList("whitelist")) {
          if(cmd.equals(s.toLowerCase())) isWhitelisted = true;
        }
        if(!isWhitelisted) {
          // The node ends with the full lowercased word, for example
          // ...bypasscommand.minecraft:give.
          if(!p.hasPermission("advancedsecurity.modules.hiddensyntaxes.bypasscommand." + cmd)) {
            p.sendMessage(Utils.colorize("&cYou don't have permission to use hidden syntaxes commands!"));
            e.setCancelled(true);
          }
        }
      }
    }
  }
}
