/*
 * Checks the /as subcommands: help and version shown per permission, info with the address limited
 * to allowed senders, a reload that follows module files both ways, and notification toggles that
 * persist in data.yml across reloads and restarts. Lines typed without a player name run as the
 * console.
 */
package org.jalrobex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.jalrobex.api.AdvancedSecurityAPI;
import org.jalrobex.api.AdvancedSecurityAPI.Modules;
import org.junit.jupiter.api.Test;

class CommandTest extends PluginServer {

    @Test
    void helpIsFullForAdminsOnly() {
        type("join Admin 1.1.1.1 op", "join Guest 1.1.1.2");
        assertTrue(type("Admin /as help").contains("/as reload - reloads the plugin."));
        String guest = type("Guest /as");
        assertTrue(guest.contains("/as version - info and version about the plugin."));
        assertFalse(guest.contains("/as reload"));
    }

    @Test
    void versionIsHiddenWithoutItsNode() throws Exception {
        type("join Guest 1.1.1.2");
        // Without the version node the plugin version reads HIDDEN and, as the next tick shows, no
        // update check starts.
        assertTrue(type("Guest /as version").contains("Plugin version: HIDDEN"));
        assertFalse(ticks(1).contains("check for a new plugin version"));
        String shown = type("as version");
        assertTrue(shown.contains("Plugin version: v1.0.0") && shown.contains("Author: ExampleDev") && shown.contains("Server version: StandIn"));
    }

    @Test
    void infoShowsThePlayerAndTheAddressOnlyToAllowedSenders() {
        type("join Target 4.3.2.1", "join Mod 1.1.1.3 advancedsecurity.command.info");
        // The console sees every field, with the address printed after a leading slash.
        String info = type("as info Target");
        assertTrue(info.contains("Real name: Target") && info.contains("Display name: Target") && info.contains("Is Admin: No")
                && info.contains("VPN/Proxy: Not using") && info.contains("Address: /4.3.2.1"), info);
        // The info node alone shows the player but not the address.
        assertFalse(type("Mod /as info Target").contains("Address"));
        assertTrue(type("as info").contains("Usage: /as info (player)"));
        assertTrue(type("as info Nobody").contains("does not exist or is not online"));
    }

    @Test
    void discordGivesTheLink() {
        assertTrue(type("as discord").contains("Link: https://discord.gg/example"));
    }

    @Test
    void reloadFollowsTheModuleFilesBothWays() throws Exception {
        // A newline plus exactly two spaces matches only second-level enabled keys, so the
        // four-space one under replacer is left alone.
        edit("modules/tabcomplete.yml", "\n  enabled: true", "\n  enabled: false");
        type("as reload");
        assertFalse(AdvancedSecurityAPI.isModuleEnabled(Modules.TABCOMPLETE));
        type("join Tabber 1.1.1.4");
        // With the module off, /pl completes to player names again; after re-enabling, a reload by
        // an op answers Reloaded! and the list is empty.
        assertEquals("[tab] [Tabber]", type("tab Tabber /pl ").trim());
        edit("modules/tabcomplete.yml", "\n  enabled: false", "\n  enabled: true");
        assertTrue(type("join Admin 1.1.1.1 op", "Admin /as reload").contains("Reloaded!"));
        assertTrue(AdvancedSecurityAPI.isModuleEnabled(Modules.TABCOMPLETE));
        assertEquals("[tab] []", type("tab Tabber /pl ").trim());
    }

    @Test
    void notificationsToggleAndPersist() throws Exception {
        assertTrue(type("as notifications").contains("Only players can use this command!"));
        // Watcher holds only the potion notification node, yet that is enough to receive the
        // notice below.
        type("join Admin 1.1.1.1 op", "join Watcher 1.1.1.5 advancedsecurity.notify.itemcontrol.potion", "join Cheater 1.1.1.6");
        // Turning notifications off writes notifications: false to data.yml, and later commands
        // carry a reminder.
        assertTrue(type("Admin /as notifications").contains("Notifications turned off"));
        assertTrue(Files.readString(file("data.yml").toPath()).contains("notifications: false"));
        assertTrue(type("Admin /as discord").contains("Reminder: Your notifications are turned off!"));
        // The setting survives the reload: the potion notice reaches Watcher but not Admin.
        type("Admin /as reload");
        String notice = type("click Cheater potion potion=water effect=poison");
        assertTrue(notice.contains("[to Watcher] AdvancedSecurity [NOTIFICATION]"), notice);
        assertFalse(notice.contains("[to Admin]"));
        // After a restart the reminder is still shown, and turning notifications back on removes
        // it.
        restart();
        type("join Admin 1.1.1.1 op");
        assertTrue(type("Admin /as").contains("Reminder"));
        assertTrue(type("Admin /as notifications").contains("Notifications turned on"));
        assertFalse(type("Admin /as").contains("Reminder"));
    }
}
