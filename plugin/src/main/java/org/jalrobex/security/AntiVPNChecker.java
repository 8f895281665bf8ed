/*
 * Checks a player's IP address with the vpnapi.io web service and kicks players found behind a VPN
 * or proxy. checkPlayer reads the service toggle and API key from the anti-VPN config, then runs
 * the HTTP lookup off the main thread through fetchVpnResult, which maps the reply's security
 * flags to a VpnResult. The result then returns to the main thread, where a PlayerAntiVPNEvent is
 * fired so that listeners can cancel the kick.
 */
package org.jalrobex.security;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.jalrobex.ASMain;
import org.jalrobex.api.AdvancedSecurityAPI;
import org.jalrobex.api.events.PlayerAntiVPNEvent;
import org.jalrobex.utils.Utils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class AntiVPNChecker {

    /**
     * The constant names must also exist in AdvancedSecurityAPI.AntiVPN, because the result is
     * converted by name with valueOf, which throws IllegalArgumentException for a name it lacks.
     */
    public enum VpnResult {
        PROXY,
        VPN,
        ALL,
        NOT_USING,
        ERROR
    }

    /**
     * Only failures to open or close the stream escape as IOException; a bad body or a missing
     * security field is caught below and returns ERROR. For example, a reply with security vpn
     * true and proxy false gives VPN.
     */
    public static VpnResult fetchVpnResult(String url)
            throws IOException {
        InputStream inputStream = new URL(url).openStream();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            JsonObject security = root.get("security").getAsJsonObject();

            try {
                // The message field is optional, so its absence is swallowed here instead of
                // failing the whole lookup.
                String msg = root.get("message").getAsString();
                ASMain.log.info("Message from ANTI-VPN service (vpnapi.io): " + msg);
            } catch (Exception ignored) {}

            boolean vpn = security.get("vpn").getAsBoolean();
            boolean proxy = security.get("proxy").getAsBoolean();

            // Both flags are tested first, so a reply with vpn and proxy both true gives ALL
            // instead of stopping at VPN.
            if (vpn && proxy)
                return VpnResult.ALL;
            if (vpn)
                return VpnResult.VPN;
            if (proxy)
                return VpnResult.PROXY;

            return VpnResult.NOT_USING;
        } catch (Exception ex) {
            ASMain.log.severe("A error ocurred when trying to check VPN for a player! Printing stacktrace...");
            ex.printStackTrace();
            return VpnResult.ERROR;
        } finally {
            inputStream.close();
        }
    }

    public static void checkPlayer(Player player) {

        // With no known address there is nothing to look up, so the player is left alone.
        if (player.getAddress() == null) return;

        String ip = player.getAddress().getHostString().trim();

        // Skip unless the vpnapi.io service is enabled
        if (!ASMain.antiVpnConfig.getBoolean("antivpn.services.vpnapi-io.use")) return;

        // Get it's api key
        String key = ASMain.antiVpnConfig.getString("antivpn.services.vpnapi-io.api-key");
        if (key.isEmpty()) {
            ASMain.log.info("[Anti-VPN] Remember to create your account at https://vpnapi.io/login to get a free API-KEY!");
            ASMain.log.info("[Anti-VPN] Your API-KEY can not be empty!");
        }

        new BukkitRunnable() {
            @Override
            public void run() {
                String url = "https://vpnapi.io/api/" + ip + "?key=" + key;

                // ERROR stays the result when fetchVpnResult throws, so the main-thread step
                // always gets a value.
                VpnResult found = VpnResult.ERROR;
                try {
                    found = fetchVpnResult(url);
                } catch (IOException ignored) {}
                final VpnResult result = found;
                // The event and the kick run back on the main thread, where the server allows them.
                Bukkit.getScheduler().runTask(ASMain.getInstance(), () -> {
                    // Converts the internal result to the public API enum by matching constant
                    // names, so listeners receive the same category.
                    AdvancedSecurityAPI.AntiVPN fromapi = AdvancedSecurityAPI.AntiVPN.valueOf(result.name());
                    PlayerAntiVPNEvent event = new PlayerAntiVPNEvent(player, fromapi);
                    Bukkit.getPluginManager().callEvent(event);
                    if (event.isCancelled()) return;

                    // ALL gets the VPN message; NOT_USING and ERROR never lead to a kick.
                    if (result == VpnResult.VPN || result == VpnResult.ALL) {
                        ASMain.log.info("Player " + player.getName() + " detected using VPN!");
                        player.kickPlayer(
                                Utils.colorize(
                                        "&c&lAdvancedSecurity\n \n&cPlease disconnect from your VPN before joining!\n \n&7If you believe this is a error, contact server administrators!"
                                )
                        );
                    }

                    if (result == VpnResult.PROXY) {
                        ASMain.log.info("Player " + player.getName() + " detected using VPN!");
                        player.kickPlayer(
                                Utils.colorize(
                                        "&c&lAdvancedSecurity\n \n&cPlease disconnect from your PROXY before joining!\n \n&7If you believe this is a error, contact server administrators!"
                                )
                        );
                    }
                });
            }
        }.runTaskLaterAsynchronously(ASMain.getInstance(), 0L);


    }

}
