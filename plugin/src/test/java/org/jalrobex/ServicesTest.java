/*
 * Exercises the plug-in's anti-VPN module and its update check against local HTTP services that
 * each test starts itself, using the inherited write, type, ticks and restart helpers. Each test
 * writes a configuration file whose url points at the port of a freshly started service, then
 * reloads or restarts the plug-in so it reads that file. It then asserts on the output gathered
 * over the following ticks. Every server started is kept in the services list and stopped after
 * each test, so none carries over into the next one.
 */
package org.jalrobex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.jalrobex.api.AdvancedSecurityAPI;
import org.jalrobex.api.AdvancedSecurityAPI.Modules;
import org.jalrobex.api.events.PlayerAntiVPNEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.Services;

/** The anti-VPN and update checks, against the stand-in services on 127.0.0.1. */
class ServicesTest extends PluginServer {
    /**
     * Holds every server started by services(...), including the several that one test may start,
     * so each is stopped afterwards.
     */
    private final List<HttpServer> services = new ArrayList<>();

    @AfterEach
    void stopServices() {
        // stop(0) waits for no exchange in progress, so a server from one test cannot keep
        // answering in the next.
        services.forEach(s -> s.stop(0));
    }

    /** Starts the services: VPN 10.8.0.0/16 and 7.7.7.7, proxy 9.9.9.9 and 7.7.7.7, key "secret". */
    private String services(String latest) throws Exception {
        HttpServer s = Services.start(0, "secret", List.of("10.8.0.0/16", "7.7.7.7"), List.of("9.9.9.9", "7.7.7.7"), Map.of("102233", latest));
        services.add(s);
        return "http://127.0.0.1:" + s.getAddress().getPort();
    }

    private void antiVpn(String use, String key) throws Exception {
        // Each call starts another service whose latest version is 1.0.0; use switches the
        // vpnapi-io entry on or off, and api-key is the text the service checks against secret.
        write("modules/antivpn.yml", "antivpn:\n  enabled: true\n  services:\n    vpnapi-io:\n      use: " + use
                + "\n      api-key: " + key + "\n      url: " + services("1.0.0") + "\n");
        // The reload lets the plug-in pick up the file just written, since the API only reports
        // ANTIVPN as enabled after this call.
        type("as reload");
    }

    @Test
    void vpnAndProxyPlayersAreKickedWithTheirTexts() throws Exception {
        antiVpn("true", "secret");
        type("join Vpn 10.8.3.4", "join Proxy 9.9.9.9", "join Both 7.7.7.7", "join Clean 1.2.3.4");
        String out = ticks(2);
        assertTrue(out.contains("[kick] Vpn: AdvancedSecurity\n \nPlease disconnect from your VPN before joining!"), out);
        assertTrue(out.contains("[kick] Proxy: AdvancedSecurity\n \nPlease disconnect from your PROXY before joining!"));
        assertTrue(out.contains("[kick] Both: AdvancedSecurity\n \nPlease disconnect from your VPN"));
        assertFalse(out.contains("[kick] Clean"));
        assertTrue(type("as info Clean").contains("VPN/Proxy: Not using"));
    }

    @Test
    void aCancelledEventKeepsTheVpnPlayer() throws Exception {
        antiVpn("true", "secret");
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(PlayerAntiVPNEvent e) {
                // Cancels only a VPN result, so Kept stays online while as info still reports VPN.
                e.setCancelled(e.getUpdateResult() == AdvancedSecurityAPI.AntiVPN.VPN);
            }
        }, ASMain.getInstance());
        type("join Kept 10.8.3.5");
        assertFalse(ticks(2).contains("[kick]"));
        assertTrue(type("as info Kept").contains("VPN/Proxy: VPN"));
    }

    @Test
    void noLookupKicksWithAWrongKeyOrTheServiceOff() throws Exception {
        antiVpn("true", "wrong");
        type("join Vpn1 10.8.3.6");
        assertFalse(ticks(2).contains("[kick]"));
        // The first half has the service on with a wrong key and the second half has the right key
        // with the service off, so each condition alone is shown to prevent the kick.
        antiVpn("false", "secret");
        type("join Vpn2 10.8.3.7");
        assertFalse(ticks(2).contains("[kick]"));
    }

    @Test
    void apiFollowsTheModulesAndRunsTheSameCheck() throws Exception {
        assertEquals("\u00A7c\u00A7lAdvancedSecurity", AdvancedSecurityAPI.getPrefix());
        // Before any module file is written, ANTIVPN reads as off and CLIENTS as on.
        assertFalse(AdvancedSecurityAPI.isModuleEnabled(Modules.ANTIVPN));
        assertTrue(AdvancedSecurityAPI.isModuleEnabled(Modules.CLIENTS));
        antiVpn("true", "secret");
        assertTrue(AdvancedSecurityAPI.isModuleEnabled(Modules.ANTIVPN));
        // The trailing word gives Exempt the bypass node, so the join check lets it in, while the
        // API call below still kicks it.
        type("join Exempt 10.8.0.1 advancedsecurity.bypass.antivpn");
        assertFalse(ticks(2).contains("[kick]"));
        AdvancedSecurityAPI.antiVPNCheckIfPossible(Bukkit.getPlayer("Exempt"));
        assertTrue(ticks(2).contains("[kick] Exempt"));
    }

    @Test
    void updateCheckSaysUpdatedOrOutdated() throws Exception {
        // 1.0.0 is the running version, so after the restart the check reports up to date within
        // the 41 ticks.
        write("config.yml", "update-check:\n  url: " + services("1.0.0") + "\n");
        restart();
        assertTrue(ticks(41).contains("AdvancedSecurity is updated! Latest version: 1.0.0"));
        // Quiet turns its notifications off here; when Quiet rejoins below with only the notify
        // node, it gets no outdated line, so the toggle has to survive the restart.
        type("join Quiet 1.1.1.3 advancedsecurity.notify.outdated,advancedsecurity.command.notifications", "Quiet /as notifications");
        write("config.yml", "update-check:\n  url: " + services("2.0.0") + "\n");
        restart();
        type("as version");
        assertTrue(ticks(1).contains("AdvancedSecurity is outdated! Latest version is: 2.0.0, and you are running on 1.0.0"));
        // An op holds every node, so Admin gets the outdated notice on join, while Guest holds no
        // node and gets none.
        assertTrue(type("join Admin 1.1.1.1 op").contains("[to Admin] AdvancedSecurity → AdvancedSecurity is outdated! You are running on 1.0.0"));
        assertFalse(type("join Guest 1.1.1.2", "join Quiet 1.1.1.3 advancedsecurity.notify.outdated").contains("is outdated"));
    }
}
