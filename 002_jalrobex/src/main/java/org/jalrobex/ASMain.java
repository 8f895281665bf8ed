package org.jalrobex;

import java.io.File;
import java.util.logging.Logger;

import org.jalrobex.commands.AdvancedSecurityCommand;
import org.jalrobex.listeners.ClientBrandListener;
import org.jalrobex.listeners.CommandFilterListener;
import org.jalrobex.listeners.CommandPreprocessListener;
import org.jalrobex.listeners.ItemControlListener;
import org.jalrobex.listeners.JoinCheckListener;
import org.jalrobex.listeners.TabCompleteListener;
import org.jalrobex.utils.Metrics;
import org.jalrobex.utils.Utils;
import org.jalrobex.utils.setup.Initialization;
import org.jalrobex.utils.setup.UpdateModules;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ASMain extends JavaPlugin {


    // Variables
    public static boolean pluginEnabled = true;

    // Channels
    public static String worldInfoChannel = "worldinfo:world_id";
    public static String fiveZigChannel   = "the5zigmod:5zig_set";
    public static String bsmChannel       = "bsm:settings";
    public static String badlionChannel   = "badlion:cps";
    public static String lunarChannel     = "lunarclient";
    public static String labyModChannel   = "labymod3:main";
    public static String brandChannel     = "minecraft:brand";
    public static String wdlChannel       = "wdl:init";

    // Logger
    public static Logger logger;

    // Configs
    public static YamlConfiguration dataConfig;
    public static YamlConfiguration itemControlConfig;
    public static YamlConfiguration tabCompleteConfig;
    public static YamlConfiguration clientsConfig;
    public static YamlConfiguration ipWhitelistConfig;
    public static YamlConfiguration antiVpnConfig;
    public static YamlConfiguration commandsConfig;

    public static FileConfiguration config;

    // Instances
    public static ASMain instance;

    public static ASMain getInstance() {
        return instance;
    }

    /**
     * Reloads the module configs and the data file, then sets the modules up again.
     */
    public static void reloadConfigs() {
        File modules = new File(ASMain.getInstance().getDataFolder(), "modules");

        File antivpn = new File(modules, "antivpn.yml");
        File clients = new File(modules, "clients.yml");
        File commands = new File(modules, "commands.yml");
        File ipwhitelist = new File(modules, "ipwhitelist.yml");
        File itemcontrol = new File(modules, "itemcontrol.yml");
        File tabcomplete = new File(modules, "tabcomplete.yml");
        File dataFile = new File(modules, "data.yml");

        // Load configs
        ASMain.dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        ASMain.antiVpnConfig = YamlConfiguration.loadConfiguration(antivpn);
        ASMain.clientsConfig = YamlConfiguration.loadConfiguration(clients);
        ASMain.commandsConfig = YamlConfiguration.loadConfiguration(commands);
        ASMain.ipWhitelistConfig = YamlConfiguration.loadConfiguration(ipwhitelist);
        ASMain.itemControlConfig = YamlConfiguration.loadConfiguration(itemcontrol);
        ASMain.tabCompleteConfig = YamlConfiguration.loadConfiguration(tabcomplete);

        // Continue reloading
        Initialization.setupModules();
    }
    @Override
    public void onEnable() {
        // Instances
        ASMain.instance = this;
        ASMain.config   = this.getConfig();
        ASMain.logger   = this.getLogger();

        // Initialize PLUGIN CORE and MODULES
        logger.info("Initializing core...");
        Initialization.setupConfigs();

        // Events
        logger.info("[MODULE] DEFAULT Initializing plugin events...");
        this.getServer().getPluginManager().registerEvents(new CommandPreprocessListener(), this);
        this.getServer().getPluginManager().registerEvents(new JoinCheckListener(), this);
        this.getServer().getPluginManager().registerEvents(new ItemControlListener(), this);
        this.getServer().getPluginManager().registerEvents(new TabCompleteListener(), this);
        this.getServer().getPluginManager().registerEvents(new CommandFilterListener(), this);
        // Commands
        logger.info("[MODULE] DEFAULT Initializing plugin commands...");
        this.getCommand("advancedsecurity").setExecutor(new AdvancedSecurityCommand());

        // Load modules
        Initialization.setupModules();

        // Initialize plugin platform services THIRD PARTY
        new Metrics(this, 15236);

        // Channels
        this.getServer().getMessenger().registerIncomingPluginChannel(this, worldInfoChannel , new ClientBrandListener());
        this.getServer().getMessenger().registerIncomingPluginChannel(this, labyModChannel  , new ClientBrandListener());
        this.getServer().getMessenger().registerIncomingPluginChannel(this, fiveZigChannel  , new ClientBrandListener());
        this.getServer().getMessenger().registerIncomingPluginChannel(this, bsmChannel      , new ClientBrandListener());
        this.getServer().getMessenger().registerIncomingPluginChannel(this, brandChannel    , new ClientBrandListener());
        this.getServer().getMessenger().registerIncomingPluginChannel(this, wdlChannel      , new ClientBrandListener());

        UpdateModules.update();
        // Check for updates shortly after startup
        new BukkitRunnable() {
            @Override
            public void run() {
                logger.info("Checking for updates...");
                Utils.isUpdated(Bukkit.getConsoleSender(), true);
            }
        }.runTaskLater(this, 40L);
    }




}
