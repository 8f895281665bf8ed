/*
 * Detects modified game clients from the plugin messages a player's client sends, and punishes
 * those configured as blocked. Each message has its channel and payload lowercased, then a task
 * scheduled 20 ticks later on the main thread tests every registered Client: brand clients against
 * the payload text, the rest against the channel name. Each match is appended to clientHistory. If
 * the client's entry under "clients.list" has block set and the player lacks the bypass
 * permission, executePunishment runs the configured command and kick, then notifyAdmins alerts
 * staff holding the per-client permission.
 */
package org.jalrobex.core.listeners;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

import javax.annotation.Nonnull;

import org.jalrobex.ASMain;
import org.jalrobex.core.FeatureFlags;
import org.jalrobex.utils.Client;
import org.jalrobex.utils.Utils;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.bukkit.scheduler.BukkitRunnable;

public class ClientBrandListener implements PluginMessageListener {

    /**
     * Substitutes only %player% and trims the result; def must not be null, so a blocked client's
     * entry needs both execute-command and kick keys, even if they are empty.
     */
    static String applyPlaceholders(String def, Player player) {
        def = def.replace("%player%", player.getName());
        return def.trim();
    }

    /**
     * Comma list of detected clients per UUID, seeded with "Minecraft": a first match of client X
     * gives "Minecraft, X", and a repeat match appends X again.
     */
    public static HashMap<UUID, String> clientHistory = new HashMap<>();

    void notifyAdmins(Client client, Player player) {
        ConfigurationSection cs = ASMain.clientsConfig.getConfigurationSection("clients.list");
        String id = client.getConfigName();
        if (cs.getBoolean(id.trim() + ".on-detect.notify-admins")) {
            for (Player all : Bukkit.getOnlinePlayers()) {
                if (all.hasPermission("advancedsecurity.notify.clients." + id)) {
                    Utils.notify(all, "Player " + player.getName() + " tried to login using a blocked client: " + client.getName());
                }
            }
        }
    }

    /**
     * The command runs before the kick, so a command sent through the player's chat still has an
     * online player.
     */
    void executePunishment(Client client, Player player) {
        ConfigurationSection cs = ASMain.clientsConfig.getConfigurationSection("clients.list");
        String id = client.getConfigName();
        String clientName = client.getName();

        String command = applyPlaceholders(cs.getString(id + ".on-detect.execute-command"), player);
        if (!command.isEmpty()) {
            // A "-c" word runs the command, without that word, from the console; otherwise the player runs it
            if (command.matches("(.*\\s)?-c(\\s.*)?")) {
                // Example: "kick P -c" matches and runs "kick P" from the console, while "kick P
                // -confirm" has no whole "-c" word and is sent as the player's own command.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replaceAll("(^|\\s)-c(?=\\s|$)", "").trim());
            } else {
                player.chat("/" + command);
            }
        }
        String kickMessage = applyPlaceholders(cs.getString(id + ".on-detect.kick"), player);
        if (!kickMessage.isEmpty()) {
            player.kickPlayer(Utils.c("&c&lAdvancedSecurity &ccancelled your connection: \n\n" + kickMessage));
        }
    }

    @Override
    public void onPluginMessageReceived(String rawChannel, @Nonnull Player player, byte[] bytes) {
        String channel = rawChannel.toLowerCase().trim();
        ConfigurationSection cs = ASMain.clientsConfig.getConfigurationSection("clients.list");

        // Nothing happens when the clients.list section is absent or the blocker flag is off.
        if (cs == null || !FeatureFlags.clientsBlockerEnabled)
            return;

        final String brand = new String(bytes, StandardCharsets.UTF_8).toLowerCase();

        // Runs on the main thread 20 ticks after the message arrived, using the cs, channel and
        // brand values captured at that moment.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Client options : Client.REGISTERED) {

                    // Brand clients are matched by the brand payload, the others by the channel name
                    if (options.isMCBrand()) {
                        if (brand.contains(options.getPacketId())) {
                            String pastClients = clientHistory.getOrDefault(player.getUniqueId(), "Minecraft");
                            clientHistory.put(player.getUniqueId(), pastClients + ", " + options.getName());

                            // The bypass permission skips only the punishment and notice for this
                            // client, since the history entry is already recorded; one message can
                            // match several clients, and each is handled separately.
                            if (cs.getBoolean(options.getConfigName() + ".block")) {
                                if (player.hasPermission("advancedsecurity.bypass.clients." + options.getConfigName())) {
                                    continue;
                                }

                                executePunishment(options, player);
                                notifyAdmins(options, player);
                            }
                        }
                    }
                    if (!options.isMCBrand()) {
                        if (channel.contains(options.getPacketId())) {
                            String pastClients = clientHistory.getOrDefault(player.getUniqueId(), "Minecraft");
                            clientHistory.put(player.getUniqueId(), pastClients + ", " + options.getName());

                            if (cs.getBoolean(options.getConfigName() + ".block")) {
                                if (player.hasPermission("advancedsecurity.bypass.clients." + options.getConfigName())) {
                                    continue;
                                }

                                executePunishment(options, player);
                                notifyAdmins(options, player);
                            }
                        }
                    }

                }
            }
        }.runTaskLater(ASMain.getInstance(), 20L);

    }
}
