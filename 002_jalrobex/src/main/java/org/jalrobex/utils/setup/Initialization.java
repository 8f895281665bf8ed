package org.jalrobex.utils.setup;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jalrobex.ASMain;
import org.jalrobex.security.ModuleManager;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Startup helpers that create the module config files and switch modules off according to them.
 */
public class Initialization {

    /**
     * setupConfigs must run first, since every config read here is assigned there. Each module
     * flag is only ever set to false here, never to true, so an enabled module keeps the initial
     * value held in ModuleManager and its branch only logs. A missing "enabled" key reads as false
     * and disables the module.
     */
    public static void setupModules(){
        ASMain.logger.info("[MODULE] Initializing Anti-VPN...");

        // Only logs a reminder; the key itself is read elsewhere.
        ASMain.logger.info("[Anti-VPN] Remember to create your account at https://vpnapi.io/login to get a free API-KEY!");
        if (!ASMain.antiVpnConfig.getBoolean("antivpn.enabled")){
            ASMain.logger.info("[Anti-VPN] Disabling Anti-VPN...");
            ModuleManager.antiVpnEnabled = false;
        } else {
            ASMain.logger.info("Successfully initialized Anti-VPN");
        }

        ASMain.logger.info("[MODULE] Initializing item control");
        if (!ASMain.itemControlConfig.getBoolean("potion.enabled")){
            ASMain.logger.info("[Item Control] Disabling potions control...");
            ModuleManager.potionControl = false;
        } else {
            ASMain.logger.info("Successfully initialized potions control");
        }

        if (!ASMain.itemControlConfig.getBoolean("unsafe-enchants.enabled")){
            ASMain.logger.info("[Item Control] Disabling unsafe enchants control...");
            ModuleManager.unsafeEnchants = false;
        } else {
            ASMain.logger.info("Successfully initialized unsafe enchantments control");
        }

        ASMain.logger.info("[MODULE] Initializing tab complete");
        if (!ASMain.tabCompleteConfig.getBoolean("hide-tab-complete.enabled")){
            ASMain.logger.info("[Tab Complete] Disabling hidden tab complete...");
            ModuleManager.hideTabComplete = false;
        } else {
            ASMain.logger.info("Successfully initialized hide tab complete");
        }

        ASMain.logger.info("[MODULE] Initializing clients blocker");
        if (!ASMain.clientsConfig.getBoolean("clients.enabled")){
            ASMain.logger.info("[Clients] Disabling clients blocker...");
            ModuleManager.clientsBlocker = false;
        } else {
            ASMain.logger.info("Successfully initialized clients blocker");
        }

        ASMain.logger.info("[MODULE] Initializing commands");
        if (!ASMain.commandsConfig.getBoolean("hidden-syntaxes.enabled")){
            ASMain.logger.info("[Commands] Disabling hidden syntaxes...");
            ModuleManager.hiddenSyntaxes = false;
        } else {
            ASMain.logger.info("Successfully initialized hidden syntaxes");
        }


        ASMain.logger.info("[MODULE] Initializing ip whitelist");
        if (!ASMain.ipWhitelistConfig.getBoolean("ip-whitelist.enabled")){
            ASMain.logger.info("[IP Whitelist] Disabling ip whitelist...");
            ModuleManager.ipWhitelist = false;
        } else {
            ASMain.logger.info("Successfully initialized ip whitelist");
        }


        // The same commands.yml drives both hidden syntaxes and custom replacer commands, each
        // with its own flag.
        if (!ASMain.commandsConfig.getBoolean("custom-replacer-commands.enabled")){
            ASMain.logger.info("[Commands] Disabling custom replacer commands...");
            ModuleManager.customReplacerCommands = false;
        } else {
            ASMain.logger.info("Successfully initialized custom replacer commands");
        }

    }



    /**
     * Each config is loaded before the existence check, so a missing file yields an empty config.
     * On first run the bundled copy is attached as defaults, so reads fall back to bundled values,
     * and it is also written to disk. On later runs no defaults are attached, and keys absent from
     * the file read as false or 0. A failed save throws, stopping startup before the remaining
     * configs are loaded.
     */
    public static void setupConfigs() {

        // Every file below except data.yml lives in this folder, so it is created first.
        File modules = new File(ASMain.getInstance().getDataFolder(), "modules");
        if (!modules.exists()) {
            ASMain.logger.info("Generating modules folder");
            modules.mkdir();
        }

        // data
        File data = new File(ASMain.getInstance().getDataFolder(), "data.yml");
        // data.yml sits in the data folder root, not in modules.
        ASMain.dataConfig = YamlConfiguration.loadConfiguration(data);
        if (!data.exists()) {
            // The resource must be bundled in the jar under this exact name.
            InputStreamReader defData = new InputStreamReader(ASMain.getInstance().getResource("data.yml"));
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defData);
            ASMain.dataConfig.setDefaults(defaultConfig);
            try {
                defaultConfig.save(data);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // itemcontrol
        File itemcontrol = new File(modules, "itemcontrol.yml");
        ASMain.itemControlConfig = YamlConfiguration.loadConfiguration(itemcontrol);
        if (!itemcontrol.exists()) {
            InputStreamReader defItemControl = new InputStreamReader(ASMain.getInstance().getResource("itemcontrol.yml"));
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defItemControl);
            ASMain.itemControlConfig.setDefaults(defaultConfig);
            try {
                defaultConfig.save(itemcontrol);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        // ip whitelist
        File ipwhitelist = new File(modules, "ipwhitelist.yml");
        ASMain.ipWhitelistConfig = YamlConfiguration.loadConfiguration(ipwhitelist);
        if (!ipwhitelist.exists()) {
            InputStreamReader defIPWhite = new InputStreamReader(ASMain.getInstance().getResource("ipwhitelist.yml"));
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defIPWhite);
            ASMain.ipWhitelistConfig.setDefaults(defaultConfig);
            try {
                defaultConfig.save(ipwhitelist);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        // tab complete
        File tabcomplete = new File(modules, "tabcomplete.yml");
        ASMain.tabCompleteConfig = YamlConfiguration.loadConfiguration(tabcomplete);
        if (!tabcomplete.exists()) {
            InputStreamReader defTabComplete = new InputStreamReader(ASMain.getInstance().getResource("tabcomplete.yml"));
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defTabComplete);
            ASMain.tabCompleteConfig.setDefaults(defaultConfig);
            try {
                defaultConfig.save(tabcomplete);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        // commands
        File commands = new File(modules, "commands.yml");
        ASMain.commandsConfig = YamlConfiguration.loadConfiguration(commands);
        if (!commands.exists()) {
            InputStreamReader defCommands = new InputStreamReader(ASMain.getInstance().getResource("commands.yml"));
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defCommands);
            ASMain.commandsConfig.setDefaults(defaultConfig);
            try {
                defaultConfig.save(commands);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // antivpn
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

        // clients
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
