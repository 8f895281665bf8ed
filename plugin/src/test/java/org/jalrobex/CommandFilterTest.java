/*
 * Checks hidden syntaxes, custom replacer commands and tab completion. The setup records /dc under
 * the bundled commands.yml, then writes a file with two replacer entries and reloads, so each test
 * runs against that file. The players differ only in the permission nodes they hold.
 */
package org.jalrobex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandFilterTest extends PluginServer {
    /**
     * Output of /dc, captured before the bundled commands.yml is overwritten.
     */
    private String bundledOnFirstStart;

    @BeforeEach
    void commands() throws Exception {
        type("join Guest 1.1.1.2", "join Buyer 1.1.1.3 shop.use", "join Staff 1.1.1.4 rules.bypass");
        bundledOnFirstStart = type("Guest /dc");
        write("modules/commands.yml", """
                hidden-syntaxes: {enabled: true, whitelist: ['minecraft:help']}
                custom-replacer-commands:
                  enabled: true
                  list:
                    rules: {aliases: [regeln], message: '&aRead the rules, %player%', command: as discord, permission: {bypass: rules.bypass, use: ''}}
                    shop: {aliases: [], message: Shop opened, command: 'say %player% opened the shop -c', permission: {bypass: '', use: shop.use}}
                """);
        // The reload is what makes the written file take effect; the earlier /dc answer came from
        // the bundled one.
        type("as reload");
    }

    @Test
    void customCommandsReplaceTheTypedOne() {
        assertTrue(bundledOnFirstStart.contains("[to Guest] Join our Discord server") && bundledOnFirstStart.contains("cancelled: /dc"), bundledOnFirstStart);
        for (String typed : new String[] {"/rules", "/regeln"}) {
            String out = type("Guest " + typed);
            // Either the name or an alias triggers the entry: the message is sent with %player%
            // filled in, the command without -c runs as the player, and the typed command is
            // cancelled.
            assertTrue(out.contains("[to Guest] Read the rules, Guest") && out.contains("Guest issued server command: /as discord"), out);
            assertTrue(out.contains("[command] cancelled: " + typed));
        }
        // Holding the bypass node skips the replacement, so the typed command reaches the server,
        // which does not know it; the empty use node lets everyone else in.
        assertTrue(type("Staff /rules").contains("[to Staff] Unknown command"));
        // Guest lacks shop.use, so the entry does not apply to Guest either.
        assertTrue(type("Guest /shop").contains("[to Guest] Unknown command"));
        String out = type("Buyer /shop");
        assertTrue(out.contains("[to Buyer] Shop opened") && out.contains("CONSOLE issued server command: /say Buyer opened the shop"), out);
    }

    @Test
    void namespacedCommandsAreBlockedUnlessAllowed() {
        String out = type("Guest /minecraft:give Guest stone");
        assertTrue(out.contains("[to Guest] You don't have permission to use hidden syntaxes commands!") && out.contains("[command] cancelled"), out);
        assertFalse(type("Guest /minecraft:help").contains("cancelled"));
        // The per-command bypass node is the prefix followed by the full namespaced command.
        type("join Helper 1.1.1.5 advancedsecurity.modules.hiddensyntaxes.bypasscommand.minecraft:give");
        assertFalse(type("Helper /minecraft:give Helper stone").contains("cancelled"));
    }

    @Test
    void tabCompletionIsListedHiddenOrReplaced() throws Exception {
        type("join Admin 1.1.1.1 op");
        // Guest sees only the version subcommand, an op all six.
        assertEquals("[tab] [version]", type("tab Guest /as ").trim());
        assertEquals("[tab] [version, reload, discord, notifications, help, info]", type("tab Admin /as ").trim());
        assertEquals("[tab] []", type("tab Guest /pl ").trim());
        // Under equals matching the bundled list hides /pl but not /plugins2 or /lastseen, which
        // still complete to player names.
        assertEquals("[tab] [Admin, Buyer, Guest, Staff]", type("tab Guest /plugins2 ").trim());
        assertEquals("[tab] [Admin, Buyer, Guest, Staff]", type("tab Guest /lastseen ").trim());
        edit("modules/tabcomplete.yml", "method: equals", "method: contains");
        edit("modules/tabcomplete.yml", "replacer:\n    enabled: false", "replacer:\n    enabled: true");
        type("as reload");
        // With contains matching and the replacer on, /plugins2 gets the replacement suggestion
        // while /msg is untouched.
        assertEquals("[tab] [Nothing to see here]", type("tab Guest /plugins2 ").trim());
        assertEquals("[tab] [Admin, Buyer, Guest, Staff]", type("tab Guest /msg ").trim());
    }
}
