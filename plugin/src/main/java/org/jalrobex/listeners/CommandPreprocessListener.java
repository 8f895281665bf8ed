/*
 * Reads the sender and the command word of each preprocessed player command, then returns when the
 * command-preprocess flag is off.
 */
package org.jalrobex.listeners;

import org.jalrobex.core.FeatureFlags;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandPreprocessListener implements Listener {

    @EventHandler
    public void onCommandPreprocess(PlayerCommandPreprocessEvent e) {
        Player p = e.getPlayer();
        String[] args = e.getMessage().split(" ");
        // Splitting before stripping the slash means "/tp a" yields "tp".
        String cmd = args[0].replaceFirst("/", "").trim();

        if (!FeatureFlags.commandPreprocessEnabled) return;

    }

}
