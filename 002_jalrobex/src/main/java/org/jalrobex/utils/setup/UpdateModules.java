package org.jalrobex.utils.setup;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jalrobex.ASMain;
import org.bukkit.configuration.file.YamlConfiguration;

public class UpdateModules {

    /**
     * Records the config version for a module in data.yml and saves it right away; a failed save
     * throws.
     */
    public static void updateDataFile(String module, int newversion){
        ASMain.dataConfig.set("config-version."+module, newversion);

        File data = new File(ASMain.getInstance().getDataFolder(), "data.yml");

        try {
            ASMain.dataConfig.save(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs one-off migrations keyed on config-version entries in data.yml.
     */
    public static void update(){
        YamlConfiguration dataConfig = ASMain.dataConfig;
        boolean fixed = false;
        // A data.yml without config-version gets the bundled copy written over it, and every
        // migration below is forced.
        if (!dataConfig.contains("config-version")){
            ASMain.logger.info("[DATA] Fixed data.yml");
            // fix the config file
            File data = new File(ASMain.getInstance().getDataFolder(), "data.yml");
            ASMain.dataConfig = YamlConfiguration.loadConfiguration(data);
            InputStreamReader defData = new InputStreamReader(ASMain.getInstance().getResource("data.yml"));

            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defData);
            ASMain.dataConfig.setDefaults(defaultConfig);
            try {
                defaultConfig.save(data);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            fixed = true;
        }
        // A missing entry reads as 0, so only an explicit 1 or a regenerated data.yml triggers
        // this migration.
        int commandsversion = dataConfig.getInt("config-version.commands");
        if (fixed || commandsversion == 1){ // old config - update to v2
            ASMain.logger.info("[Commands] Updating commands.yml [VERSION 1 TO 2]");
            for (String command : ASMain.commandsConfig.getConfigurationSection("custom-replacer-commands.list").getKeys(false)) {
                // Commands that already have a permission entry are left untouched, so running
                // this again changes nothing.
                if (!ASMain.commandsConfig.isSet("custom-replacer-commands.list." + command + ".permission")) {
                    // add the missing permission entries
                    ASMain.logger.info("[Commands] Updated file, command: "+command+" ");
                    ASMain.commandsConfig.set("custom-replacer-commands.list." + command + ".permission.bypass", "");
                    ASMain.commandsConfig.set("custom-replacer-commands.list." + command + ".permission.use", "");
                }
            }

            File modules = new File(ASMain.getInstance().getDataFolder(), "modules");
            File commands = new File(modules, "commands.yml");

            try {
                ASMain.commandsConfig.save(commands);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            // Recording version 2 stops this migration from running on the next start.
            UpdateModules.updateDataFile("commands", 2);

        }

    }


}
