/*
 * Checks the IP list in both modes. With the module on, an unlisted player is kicked in whitelist
 * mode and a listed one in blacklist mode, each on a fixed tick after joining. The bypass node
 * exempts a player only while permission-bypass is true.
 */
package org.jalrobex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IpWhitelistTest extends PluginServer {

    @Test
    void whitelistKicksUnlistedAddresses() throws Exception {
        edit("modules/ipwhitelist.yml", "enabled: false", "enabled: true");
        // Listed joins from the loopback address, which the bundled list holds; Trusted escapes
        // through its node.
        type("as reload", "join Listed 127.0.0.1", "join Stranger 5.5.5.5", "join Trusted 5.5.5.6 advancedsecurity.bypass.ipwhitelist");
        // The kick comes on the 25th tick, not before.
        assertFalse(ticks(24).contains("[kick]"));
        String out = ticks(1);
        assertTrue(out.contains("[kick] Stranger: AdvancedSecurity\n \nYou are not whitelisted on this server!"), out);
        assertFalse(out.contains("[kick] Listed") || out.contains("[kick] Trusted"));
    }

    @Test
    void blacklistKicksListedAddressesAndTheBypassNeedsItsSwitch() throws Exception {
        edit("modules/ipwhitelist.yml", "enabled: false\n  blacklist: false", "enabled: true\n  blacklist: true");
        type("as reload", "join Banned 127.0.0.1", "join Fine 5.5.5.5", "join Trusted 127.0.0.1 advancedsecurity.bypass.ipwhitelist");
        // In blacklist mode the kick comes on the 20th tick.
        assertFalse(ticks(19).contains("[kick]"));
        String out = ticks(1);
        assertTrue(out.contains("[kick] Banned: AdvancedSecurity\n \nYou are blacklisted on this server!"), out);
        assertFalse(out.contains("[kick] Fine") || out.contains("[kick] Trusted"));
        // With permission-bypass false the same node no longer protects Holder.
        edit("modules/ipwhitelist.yml", "permission-bypass: true", "permission-bypass: false");
        type("as reload", "join Holder 127.0.0.1 advancedsecurity.bypass.ipwhitelist");
        assertTrue(ticks(20).contains("[kick] Holder"));
    }
}
