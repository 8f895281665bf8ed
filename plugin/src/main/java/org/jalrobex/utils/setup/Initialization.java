/*
 * Prepares the plugin's YAML configs and turns their enabled keys into global on/off switches.
 * setupConfigs fills one static config field on ASMain per file, from data.yml in the data folder
 * and from each module file under the modules subfolder, and writes a bundled copy to disk when a
 * file is absent. setupModules then reads one or two enabled keys per feature from those fields,
 * sets the matching static FeatureFlags boolean and logs the outcome. The two methods pass nothing
 * to each other directly; they meet only through those static fields.
 */
package org.jalrobex.utils.setup;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jalrobex.ASMain;
import org.jalrobex.core.FeatureFlags;
import org.bukkit.configuration.file.YamlConfiguration;

public class Initialization {


  /**
   * Must run after setupConfigs, because every check reads a config loaded there. Each flag is
   * switched off or on as its file says, so a reload follows the files both ways.
   */
  public static void setupModules() {
    // The account reminder is logged as a warning each time, even when Anti-VPN ends up disabled.
    ASMain.log.info("§7Initializing Anti-VPN...");
    ASMain.log.warning("§8| §6Remember to create your account at https://vpnapi.io/login to get a free API-KEY!");
    // getBoolean yields false for a key that is absent both here and in any attached defaults, so
    // a missing or misspelt enabled key turns the module off; the same holds for every check
    // below.
    if (!ASMain.antiVpnConfig.getBoolean("antivpn.enabled")) {
      ASMain.log.info("§8| §7Disabling Anti-VPN...");
      FeatureFlags.antiVpnEnabled = false;
    } else {
      FeatureFlags.antiVpnEnabled = true;
      ASMain.log.info("§8| §7Successfully initialized Anti-VPN");
    }

    ASMain.log.info("§7Initializing items control");
    // itemcontrol.yml drives two independent flags, so potions and unsafe enchantments can be
    // toggled separately.
    if (!ASMain.itemControlConfig.getBoolean("potion.enabled")) {
      ASMain.log.info("§8| §7Disabling potions control...");
      FeatureFlags.potionControlEnabled = false;
    } else {
      FeatureFlags.potionControlEnabled = true;
      ASMain.log.info("§8| §7Successfully initialized potions control");
    }
    if (!ASMain.itemControlConfig.getBoolean("unsafe-enchants.enabled")) {
      ASMain.log.info("§8| §7Disabling unsafe enchants control...");
      FeatureFlags.unsafeEnchantsEnabled = false;
    } else {
      FeatureFlags.unsafeEnchantsEnabled = true;
      ASMain.log.info("§8| §7Successfully initialized unsafe enchantments control");
    }

    ASMain.log.info("Initializing tab complete protection");
    if (!ASMain.tabCompleteConfig.getBoolean("hide-tab-complete.enabled")) {
      ASMain.log.info("§8| §7Disabling tab complete protection...");
      FeatureFlags.tabCompleteEnabled = false;
    } else {
      FeatureFlags.tabCompleteEnabled = true;
      ASMain.log.info("§8| §7Successfully initialized tab complete protection");
    }

    ASMain.log.info("Initializing clients blocker");
    if (!ASMain.clientsConfig.getBoolean("clients.enabled")) {
      ASMain.log.info("§8| §7Disabling clients blocker...");
      FeatureFlags.clientsBlockerEnabled = false;
    } else {
      FeatureFlags.clientsBlockerEnabled = true;
      ASMain.log.info("§8| §7Successfully initialized clients blocker");
    }

    ASMain.log.info("Initializing hidden syntaxes protector");
    // commands.yml likewise holds two separate switches, one for hidden syntaxes and one for
    // custom replacer commands.
    if (!ASMain.commandsConfig.getBoolean("hidden-syntaxes.enabled")) {
      ASMain.log.info("§8| §7Disabling hidden syntaxes...");
      FeatureFlags.hiddenSyntaxesEnabled = false;
    } else {
      FeatureFlags.hiddenSyntaxesEnabled = true;
      ASMain.log.info("§8| §7Successfully initialized hidden syntaxes protector");
    }
    if (!ASMain.commandsConfig.getBoolean("custom-replacer-commands.enabled")) {
      ASMain.log.info("§8| §7Disabling custom replacer commands...");
      FeatureFlags.customReplacerCommandsEnabled = false;
    } else {
      FeatureFlags.customReplacerCommandsEnabled = true;
      ASMain.log.info("§8| §7Successfully initialized custom replacer commands");
    }

    ASMain.log.info("Initializing IP-Whitelist");
    if (!ASMain.ipWhitelistConfig.getBoolean("ip-whitelist.enabled")) {
      ASMain.log.info("§8| §7Disabling IP-Whitelist...");

      FeatureFlags.ipWhitelistEnabled = false;
    } else {
      FeatureFlags.ipWhitelistEnabled = true;
      ASMain.log.info("§8| §7Successfully initialized IP-Whitelist");
    }

    // This warning is logged on every call, whatever the clients blocker setting is.
    ASMain.log.warning("\n\n§c§lBADLION DETECTION IS BROKEN!\n§cBadlion updated their client and AS can't detect badlion users anymore.\nWe can't detect clients that are hidden from Plugin Messaging.\n\n ");
  }
  /**
   * Loads data.yml and each module file. When a file is absent, the bundled resource of the same
   * name is written to disk and also attached as defaults to the in-memory config; for commands.yml,
   * whose custom command list is walked by key, the bundled config is the in-memory config.
   */
  public static void setupConfigs() {
    // Module files live in a modules subfolder, while data.yml stays directly in the data folder.
    File modules = new File(ASMain.getInstance().getDataFolder(), "modules");
    if(!modules.exists()){
      ASMain.log.info("§6Creating a modules folder...");
      modules.mkdir();
    }

    File data = new File(ASMain.getInstance().getDataFolder(), "data.yml");
    // Loading happens before the existence check, so for a file not yet on disk the config starts
    // with no values of its own and reads fall through to the defaults attached below.
    ASMain.dataConfig = YamlConfiguration.loadConfiguration(data);
    if (!data.exists()){
      // The jar must bundle a resource with this exact name; getResource returns null otherwise,
      // and the reader cannot be built.
      InputStreamReader defData = new InputStreamReader(ASMain.getInstance().getResource("data.yml"));
      YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defData);
      // setDefaults keeps the defaults apart from the loaded values, so a later save of dataConfig
      // writes only values set on dataConfig itself, not the defaults.
      ASMain.dataConfig.setDefaults(defaultConfig);
      try {
        // Writing the bundled copy means the next start finds the file and loads it directly; an
        // IOException is rethrown unchecked and stops setup.
        defaultConfig.save(data);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    // Each module file below follows the same load, check, default and save pattern, differing
    // only in file name and target field.
    File itemcontrol = new File(modules, "itemcontrol.yml");
    ASMain.itemControlConfig = YamlConfiguration.loadConfiguration(itemcontrol);
    if (!itemcontrol.exists()) {
      InputStreamReader defItemControl= new InputStreamReader(ASMain.getInstance().getResource("itemcontrol.yml"));
      YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defItemControl);
      ASMain.itemControlConfig.setDefaults(defaultConfig);
      try {
        defaultConfig.save(itemcontrol);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    File ipwhitelist = new File(modules, "ipwhitelist.yml");
    ASMain.ipWhitelistConfig = YamlConfiguration.loadConfiguration(ipwhitelist);
    if (!ipwhitelist.exists()) {
      InputStreamReader defIPWhite= new InputStreamReader(ASMain.getInstance().getResource("ipwhitelist.yml"));
      YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defIPWhite);
      ASMain.ipWhitelistConfig.setDefaults(defaultConfig);
      try {
        defaultConfig.save(ipwhitelist);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    File tabcomplete = new File(modules, "tabcomplete.yml");
    ASMain.tabCompleteConfig = YamlConfiguration.loadConfiguration(tabcomplete);
    if (!tabcomplete.exists()) {
      InputStreamReader defTabComplete= new InputStreamReader(ASMain.getInstance().getResource("tabcomplete.yml"));
      YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defTabComplete);
      ASMain.tabCompleteConfig.setDefaults(defaultConfig);
      try {
        defaultConfig.save(tabcomplete);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    File commands = new File(modules, "commands.yml");
    // The file is loaded before the check here too; only the handling of a missing file differs.
    ASMain.commandsConfig = YamlConfiguration.loadConfiguration(commands);
    if (!commands.exists()) {
      InputStreamReader defCommands = new InputStreamReader(ASMain.getInstance().getResource("commands.yml"));
      YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defCommands);
      // Assigning the bundled config outright makes its values real entries of commandsConfig
      // rather than defaults, so UpdateModules can walk and save them like values read from disk.
      ASMain.commandsConfig = defaultConfig;
      try {
        defaultConfig.save(commands);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    File antivpn = new File(modules, "antivpn.yml");
    ASMain.antiVpnConfig = YamlConfiguration.loadConfiguration(antivpn);
    if (!antivpn.exists()) {
      InputStreamReader defAntiVPN = new InputStreamReader(ASMain.getInstance().getResource("antivpn.yml"));
      YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defAntiVPN);
      ASMain.antiVpnConfig.setDefaults(defaultConfig);
      try {
        defaultConfig.save(antivpn);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    File clients = new File(modules, "clients.yml");
    ASMain.clientsConfig = YamlConfiguration.loadConfiguration(clients);
    if (!clients.exists()) {
      InputStreamReader defClients = new InputStreamReader(ASMain.getInstance().getResource("clients.yml"));
      YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defClients);
      ASMain.clientsConfig.setDefaults(defaultConfig);
      try {
        defaultConfig.save(clients);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

  }
}
