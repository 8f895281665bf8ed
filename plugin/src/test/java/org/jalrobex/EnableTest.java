/*
 * Checks the first start: data.yml and all six module files are written, /as help answers and the
 * update check waits 40 ticks. It then runs the commands.yml migration against three data.yml
 * states.
 */
package org.jalrobex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class EnableTest extends PluginServer {

    @Test
    void enableWritesTheFilesAndAnswers() throws Exception {
        assertTrue(file("data.yml").isFile());
        for (String module : new String[] {"itemcontrol", "ipwhitelist", "tabcomplete", "commands", "antivpn", "clients"}) {
            assertTrue(file("modules/" + module + ".yml").isFile(), module);
        }
        assertTrue(dir.resolve("plugins/bStats/config.yml").toFile().isFile());
        assertTrue(type("as").contains("/as reload - reloads the plugin."));
        // 39 ticks pass silently, so the check fires on the 40th.
        assertFalse(ticks(39).contains("Checking for updates"));
        assertTrue(ticks(1).contains("Checking for updates"));
    }

    @Test
    void migrationAddsPermissionEntriesBelowVersion2() throws Exception {
        String old = "custom-replacer-commands:\n  enabled: true\n  list:\n    old: {message: hi, command: ''}\n";
        // Version 1 migrates; a file without config-version is reseeded and migrated too; version
        // 2 is left alone. In all three cases data.yml ends at commands: 2.
        for (String data : new String[] {"config-version:\n  commands: 1\n", "players: {}\n", "config-version:\n  commands: 2\n"}) {
            write("modules/commands.yml", old);
            write("data.yml", data);
            restart();
            String commands = Files.readString(file("modules/commands.yml").toPath());
            // The migration adds empty bypass and use entries under the command.
            assertEquals(!data.contains("2"), commands.contains("permission:\n        bypass: ''\n        use: ''"), data + commands);
            assertTrue(Files.readString(file("data.yml").toPath()).contains("commands: 2"));
        }
    }
}
