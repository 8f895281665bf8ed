/*
 * Checks whether a player's IP address is flagged as a VPN or proxy by a web lookup service, keeps
 * the verdict per player UUID and kicks flagged players. checkPlayer reads the anti-VPN config,
 * builds the request URL and runs queryVpnApi on a scheduler worker thread. queryVpnApi parses the
 * JSON reply and stores the verdict in the shared map. The verdict then goes back to the main
 * thread, where a cancellable PlayerAntiVPNEvent is fired before any kick, and getStatus and
 * getStatusLabel read that same map.
 */
package org.jalrobex.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jalrobex.ASMain;
import org.jalrobex.api.AdvancedSecurityAPI;
import org.jalrobex.api.events.PlayerAntiVPNEvent;
import org.jalrobex.utils.Utils;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class VpnChecker {

    /**
     * ALL is stored when the reply flags both vpn and proxy, while ERROR is only returned and
     * never stored. Every constant name must also exist in AdvancedSecurityAPI.AntiVPN, because
     * checkPlayer converts with valueOf(name()), which throws for a missing name.
     */
    public enum VpnStatus {PROXY, VPN, ALL, NOT_USING, ERROR}

    /**
     * Written from the asynchronous lookup task and read from the main thread, hence a concurrent
     * map; a failed lookup leaves any earlier entry as it was.
     */
    private static ConcurrentHashMap<UUID, VpnStatus> vpnStatuses = new ConcurrentHashMap<>();

    /**
     * "§c" is the legacy color code that shows ERROR in red.
     */
    public static String getStatusLabel(Player p) {
        VpnStatus vpnStatus = getStatus(p);
        switch (vpnStatus) {
            case ALL:
                return "VPN & Proxy";
            case PROXY:
                return "Proxy";
            case VPN:
                return "VPN";
            case NOT_USING:
                return "Not using";
            case ERROR:
                return "§cERROR";
            default:
                return "No info.";
        }
    }

    /**
     * A player with no entry, because no lookup has finished or every lookup failed, reads as
     * NOT_USING.
     */
    public static VpnStatus getStatus(Player p) {
        if (!vpnStatuses.containsKey(p.getUniqueId()))
            return VpnStatus.NOT_USING;
        return vpnStatuses.get(p.getUniqueId());
    }

    /**
     * Blocking network call, so checkPlayer runs it off the main thread. An IOException from
     * opening the stream goes to the caller; any later failure, such as a reply without a
     * "security" object or without boolean vpn and proxy fields, is logged and gives ERROR, and
     * the stream is closed either way.
     */
    public static VpnChecker.VpnStatus queryVpnApi(Player p, String url) throws IOException {
        InputStream is = new URL(url).openStream();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            JsonObject obj = new JsonParser().parse(reader).getAsJsonObject();

            JsonObject securityObject = obj.get("security").getAsJsonObject();

            // The optional "message" field is only logged, and any error reading it is swallowed
            // so the verdict is still read.
            try {
                if (obj.has("message")) {
                    String message = obj.get("message").getAsString();
                    ASMain.log.info("Message from ANTI-VPN service (vpnapi.io): " + message);
                }
            } catch (Exception ex) {
            }

            boolean vpn = securityObject.get("vpn").getAsBoolean();
            boolean proxy = securityObject.get("proxy").getAsBoolean();

            // Example: vpn true and proxy false fails the first test, so VPN is stored and
            // returned; both false stores NOT_USING.
            if (vpn && proxy) {
                vpnStatuses.put(p.getUniqueId(), VpnStatus.ALL);
                return VpnStatus.ALL;
            } else if (vpn) {
                vpnStatuses.put(p.getUniqueId(), VpnStatus.VPN);
                return VpnStatus.VPN;
            } else if (proxy) {
                vpnStatuses.put(p.getUniqueId(), VpnStatus.PROXY);
                return VpnStatus.PROXY;
            } else {
                vpnStatuses.put(p.getUniqueId(), VpnStatus.NOT_USING);
                return VpnStatus.NOT_USING;
            }

        } catch (Exception ex) {
            ASMain.log.severe("A error ocurred when trying to check VPN for a player! Printing stacktrace...");
            ex.printStackTrace();
            return VpnStatus.ERROR;
        } finally {
            is.close();
        }
    }

    /**
     * Returns early when the player has no socket address or the service is disabled; an empty API
     * key only logs a reminder and the lookup still runs.
     */
    public static void checkPlayer(Player player) {
        if (player.getAddress() == null)
            return;
        String ip = player.getAddress().getHostString().trim();

        YamlConfiguration config = ASMain.antiVpnConfig;

        if (!config.getBoolean("antivpn.services.vpnapi-io.use"))
            return;

        String key = config.getString("antivpn.services.vpnapi-io.api-key");
        if (key.isEmpty()) {
            ASMain.log.info("[Anti-VPN] Remember to create your account at https://vpnapi.io/login to get a free API-KEY!");
            ASMain.log.info("[Anti-VPN] Your API-KEY can not be empty!");
        }

        // A zero-tick delay on the asynchronous scheduler keeps the HTTP request off the server
        // thread.
        new BukkitRunnable() {
            @Override
            public void run() {
                // For address A and key K the request goes to the base setting plus
                // "/api/A?key=K", so the base must not end in a slash.
                String url = config.getString("antivpn.services.vpnapi-io.url", "https://vpnapi.io") + "/api/" + ip + "?key=" + key;

                // ERROR if opening the connection throws; a failed lookup kicks no one.
                VpnChecker.VpnStatus lookup = VpnChecker.VpnStatus.ERROR;

                try {
                    lookup = queryVpnApi(player, url);
                } catch (IOException ex) {

                }
                final VpnChecker.VpnStatus vpnStatus = lookup;
                // The event and the kick run back on the main thread, where the server allows them.
                Bukkit.getScheduler().runTask(ASMain.getInstance(), () -> {
                    AdvancedSecurityAPI.AntiVPN apiResult = AdvancedSecurityAPI.AntiVPN.valueOf(vpnStatus.name());
                    PlayerAntiVPNEvent event = new PlayerAntiVPNEvent(player, apiResult);
                    Bukkit.getPluginManager().callEvent(event);
                    // A cancelled event skips the kick, but queryVpnApi has already cached the
                    // verdict.
                    if (event.isCancelled())
                        return;

                    // ALL is caught by this first test, so a player is kicked at most once;
                    // NOT_USING and ERROR kick nobody.
                    if (vpnStatus == VpnChecker.VpnStatus.VPN || vpnStatus == VpnChecker.VpnStatus.ALL) {
                        ASMain.log.info("Player " + player.getName() + " detected using VPN!");
                        player.kickPlayer(Utils.c("&c&lAdvancedSecurity\n \n&cPlease disconnect from your VPN before joining!\n \n&7If you believe this is a error, contact server administrators!"));
                    }
                    if (vpnStatus == VpnChecker.VpnStatus.PROXY) {
                        ASMain.log.info("Player " + player.getName() + " detected using VPN!");
                        player.kickPlayer(Utils.c("&c&lAdvancedSecurity\n \n&cPlease disconnect from your PROXY before joining!\n \n&7If you believe this is a error, contact server administrators!"));
                    }
                });
            }
        }.runTaskLaterAsynchronously(ASMain.getInstance(), 0L);
    }

}
