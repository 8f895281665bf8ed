package org.jalrobex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        assertFalse(ticks(39).contains("Checking for updates"));
        assertTrue(ticks(1).contains("Checking for updates"));
    }
}
