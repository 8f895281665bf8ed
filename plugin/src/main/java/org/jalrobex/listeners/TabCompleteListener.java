/*
 * Rewrites tab completions: the plugin's own command gets a fixed list of subcommands, and other
 * commands that match the configured hide list have their completions cleared or swapped for
 * replacer text.
 */
package org.jalrobex.listeners;

import java.util.List;

import org.jalrobex.ASMain;
import org.jalrobex.core.FeatureFlags;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.TabCompleteEvent;

public class TabCompleteListener implements Listener {

  @EventHandler
  public void onTabComplete(TabCompleteEvent e) {
    YamlConfiguration c = ASMain.tabCompleteConfig;
    // The first word keeps any leading slash, for example "/plugins".
    String cmd = e.getBuffer().split(" ")[0].toLowerCase();
    Player p = null;
    if(e.getSender() instanceof Player) {
      p = (Player) e.getSender();
    }

    // A first word containing "advancedsecurity", or exactly "as", gets this plugin's
    // own list even with the module off.
    if(cmd.contains("advancedsecurity") || cmd.matches("/?as")) {
      List<String> cmds = e.getCompletions();
      cmds.clear();
      cmds.add("info");
      cmds.add("version");
      cmds.add("discord");
      if(e.getSender().hasPermission("advancedsecurity.admin")) {
        cmds.add("reload");
        cmds.add("notifications");
        cmds.add("help");
        cmds.add("updated");
      }
      e.setCompletions(cmds);
      return;
    }

    if(!FeatureFlags.tabCompleteEnabled) return;
    // When no completions were offered there is nothing to hide.
    if(e.getCompletions().isEmpty()) return;
    // With method "equals" the whole first word must match an entry, slash included; any other
    // method hides every word containing the entry, so "pl" hides both "/plugins" and "/explode".
    String method = c.getString("hide-tab-complete.method");
    List<String> cmds = c.getStringList("hide-tab-complete.list");
    List<String> toReplace = e.getCompletions();
    // Entries are not exclusive: every matching entry calls setCompletions again.
    for(String s : cmds) {
      if(method.equalsIgnoreCase("equals")) {
        if(cmd.equalsIgnoreCase(s.toLowerCase())) {
          toReplace.clear();
          // With the replacer off, the completions end up empty.
          if(c.getBoolean("hide-tab-complete.replacer.enabled")) {
            toReplace = c.getStringList("hide-tab-complete.replacer.text-list");
          }
          e.setCompletions(toReplace);
        }
        continue;
      }

      if(cmd.contains(s.toLowerCase())) {
        toReplace.clear();
        if(c.getBoolean("hide-tab-complete.replacer.enabled")) {
          toReplace = c.getStringList("hide-tab-complete.replacer.text-list");
        }
        e.setCompletions(toReplace);
      }
    }
  }

}
