/*
 * Migrates commands.yml from version 1 to 2, using the config-version entries in data.yml as the
 * record of which migrations have run. update first regenerates data.yml from the bundled copy
 * when it has no config-version section. It then adds empty permission entries to each command
 * lacking them and stamps the new version through updateDataFile.
 */
package org.jalrobex.utils.setup;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jalrobex.ASMain;
import org.bukkit.configuration.file.YamlConfiguration;

public class UpdateModules {
  public static void updateDataFile(String module, int newversion) {
    ASMain.dataConfig.set("config-version." + module, newversion);
    File data = new File(ASMain.getInstance().getDataFolder(), "data.yml");
    try {
      ASMain.dataConfig.save(data);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
  public static void update() {
    // config keeps the object from before any regeneration, and the getInt below reads that
    // object; when data.yml had no config-version, fixed alone makes sure the migration runs.
    YamlConfiguration config = ASMain.dataConfig;

    boolean fixed = false;
    // Updates data.yml
    if(!config.contains("config-version")) {
      ASMain.log.info("[DATA] Fixed data.yml");
      File data = new File(ASMain.getInstance().getDataFolder(), "data.yml");
      ASMain.dataConfig = YamlConfiguration.loadConfiguration(data);
      InputStreamReader defData = new InputStreamReader(ASMain.getInstance().getResource("data.yml"));
      YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defData);
      ASMain.dataConfig.setDefaults(defaultConfig);
      try {
        defaultConfig.save(data);
        fixed = true;
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    int commandsversion = config.getInt("config-version.commands");
    // Updates Commands.yml
    if(fixed || commandsversion == 1) {
      ASMain.log.info("[Commands] Updating commands.yml [VERSION 1 TO 2]");
      // custom-replacer-commands.list must exist as a section, since getConfigurationSection
      // returns null otherwise; getKeys(false) yields just the command names.
      for(String command : ASMain.commandsConfig.getConfigurationSection("custom-replacer-commands.list").getKeys(false)) {
        // Commands that already have a permission entry are left alone.
        if(!ASMain.commandsConfig.isSet("custom-replacer-commands.list."+command+".permission")) {
          ASMain.log.info("[Commands] Updated file, command: " + command + " ");
          ASMain.commandsConfig.set("custom-replacer-commands.list."+command+".permission.bypass","");
          ASMain.commandsConfig.set("custom-replacer-commands.list."+command+".permission.use","");
        }
      }
      File modules = new File(ASMain.getInstance().getDataFolder(), "modules");
      File commands = new File(modules, "commands.yml");
      try {
        ASMain.commandsConfig.save(commands);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
      updateDataFile("commands", 2);
    }
  }
}
