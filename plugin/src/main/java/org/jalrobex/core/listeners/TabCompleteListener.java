/*
 * Sets tab suggestions for the plugin's own command and, when enabled, hides or replaces
 * suggestions for configured commands. The typed buffer is split on spaces, and only its
 * lowercased first word is compared.
 */
package org.jalrobex.core.listeners;

import java.util.ArrayList;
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
        YamlConfiguration config = ASMain.tabCompleteConfig;
        // split drops trailing empty strings, so "/as " gives one element and still gets the
        // plugin list, while "/as rel" gives two and falls through.
        String[] args = e.getBuffer().split(" ");
        String cmd = args[0].toLowerCase();
        List<String> cmds;

        Player p = null;
        if (e.getSender() instanceof Player) {
            p = (Player) e.getSender();
        }

        // Any first word containing "advancedsecurity", or exactly "as" with no argument after
        // it, gets this list. Admin-only entries need advancedsecurity.admin.
        if (cmd.contains("advancedsecurity") || (cmd.matches("/?as") && args.length <= 1)) {
            cmds = new ArrayList<>();
            cmds.add("version");

            if (e.getSender().hasPermission("advancedsecurity.admin")) {
                cmds.add("reload");
                cmds.add("discord");
                cmds.add("notifications");
                cmds.add("help");
                cmds.add("info");
            }

            e.setCompletions(cmds);
            return;
        }

        if (!FeatureFlags.tabCompleteEnabled) {
            return;
        }

        // Nothing suggested means nothing to hide.
        if (e.getCompletions().isEmpty()) {
            return;
        }

        // "equals" (in any case) compares the whole first word, and any other method tests
        // containment. Example: list entry "/pl" under equals hides only "/pl", while containment
        // also hides "/plugins".
        String method = config.getString("hide-tab-complete.method");

        cmds = config.getStringList("hide-tab-complete.list");

        List<String> toReplace = new ArrayList<>();
        for (String s : cmds) {
            if (method.equalsIgnoreCase("equals")) {
                if (cmd.equalsIgnoreCase(s.toLowerCase())) {
                    // With the replacer off the completions become an empty list, hiding every
                    // suggestion; with it on they become the configured text list.
                    toReplace.clear();
                    if (config.getBoolean("hide-tab-complete.replacer.enabled")) {
                        toReplace = config.getStringList("hide-tab-complete.replacer.text-list");
                    }
                    e.setCompletions(toReplace);
                }
            } else {
                if (cmd.contains(s.toLowerCase())) {
                    toReplace.clear();
                    if (config.getBoolean("hide-tab-complete.replacer.enabled")) {
                        toReplace = config.getStringList("hide-tab-complete.replacer.text-list");
                    }
                    e.setCompletions(toReplace);
                }
            }
        }
    }
}
