/*
 * Checks the client blocker end to end: a clients.yml with two blocked entries is written and
 * reloaded, players join and send plugin-channel messages, and after 20 ticks only the matching,
 * non-exempt players get the configured command, kick and admin notice. /as info then shows that
 * each player's clients are still recorded, whether punished or not.
 */
package org.jalrobex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ClientTest extends PluginServer {

    @Test
    void clientsAreRecordedAndBlockedOnesPunished() throws Exception {
        // A command ending in -c ran from the console with the suffix cut, so 'say %player% uses
        // forge -c' for Forger became /say Forger uses forge; one without it ran as the player,
        // and the empty kick text of the second entry left that player connected.
        write("modules/clients.yml", """
                clients:
                  enabled: true
                  list:
                    forge: {block: true, on-detect: {notify-admins: true, execute-command: 'say %player% uses forge -c', kick: No Forge here}}
                    labymod: {block: true, on-detect: {notify-admins: false, execute-command: as discord, kick: ''}}
                """);
        // Exempt holds the bypass node for the first client, so its brand is detected but draws no
        // action.
        type("as reload", "join Admin 1.1.1.1 op", "join Forger 2.2.2.1", "join Laby 2.2.2.2", "join Fab 2.2.2.3",
                "join Exempt 2.2.2.4 advancedsecurity.bypass.clients.forge");
        type("msg Forger minecraft:brand forge", "msg Laby labymod3:main x", "msg Fab minecraft:brand fabric", "msg Exempt minecraft:brand FML,forge");
        String out = ticks(20);
        assertTrue(out.contains("CONSOLE issued server command: /say Forger uses forge"), out);
        assertTrue(out.contains("[kick] Forger: AdvancedSecurity cancelled your connection: \n\nNo Forge here"));
        assertTrue(out.contains("[to Admin] AdvancedSecurity [NOTIFICATION] → Player Forger tried to login using a blocked client: Forge"));
        assertTrue(out.contains("Laby issued server command: /as discord"));
        // Fab's client is not in the list, so it is only recorded.
        assertFalse(out.contains("[kick] Laby") || out.contains("client: LabyMod") || out.contains("Exempt") || out.contains("Fab "));
        assertTrue(type("as info Fab").contains("Detected clients: Minecraft, Fabric"));
        assertTrue(type("as info Laby").contains("Detected clients: Minecraft, LabyMod"));
        assertTrue(type("as info Exempt").contains("Detected clients: Minecraft, Forge"));
    }
}
