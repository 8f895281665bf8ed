/*
 * Plugin entry point that wires the security features into the server and keeps their shared state
 * in static fields. onEnable stores the instance, config and logger first, because
 * loadModuleConfigs and other classes reach the plugin only through these statics. It then runs
 * config setup, registers the event listeners and the main command, and opens an incoming
 * plugin-message channel for the brand channel and for each registered client. After that it sets
 * up the modules. loadModuleConfigs later swaps in freshly read YAML objects and sets the modules
 * up again, which is how a reload works.
 */
package org.jalrobex;

import java.io.File;
import java.util.logging.Logger;

import org.jalrobex.command.AdvancedSecurityCommand;
import org.jalrobex.core.listeners.ClientBrandListener;
import org.jalrobex.core.listeners.ItemControlListener;
import org.jalrobex.core.listeners.PlayerJoinListener;
import org.jalrobex.core.listeners.TabCompleteListener;
import org.jalrobex.listeners.CommandFilterListener;
import org.jalrobex.listeners.CommandPreprocessListener;
import org.jalrobex.utils.Client;
import org.jalrobex.utils.Utils;
import org.jalrobex.utils.setup.Initialization;
import org.jalrobex.utils.setup.UpdateModules;
import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ASMain extends JavaPlugin {
	
	public static boolean enabled = true;
	
	/**
	 * Plugin-message channel names; of these, only brandChannel is used in this class, while the
	 * per-client channels come from Client.getPacketId.
	 */
	public static String worldInfoChannel = "worldinfo:world_id";
	public static String the5zigChannel = "the5zigmod:5zig_set";
	public static String bsmChannel = "bsm:settings";
	
	public static String badlionChannel = "badlion:cps";
	public static String lunarChannel = "lunarclient";
	public static String labyModChannel = "labymod3:main";
	public static String brandChannel = "minecraft:brand";

	public static String wdlChannel = "wdl:init";
	
	public static Logger log;
	
	/**
	 * Each is replaced by a new object in loadModuleConfigs, so code that kept a reference to an
	 * earlier one goes on reading the values from before the reload.
	 */
	public static YamlConfiguration dataConfig;
	public static YamlConfiguration itemControlConfig;
	public static YamlConfiguration tabCompleteConfig;
	public static YamlConfiguration clientsConfig;
	public static YamlConfiguration ipWhitelistConfig;
	public static YamlConfiguration antiVpnConfig;
	public static YamlConfiguration commandsConfig;
	
	public static FileConfiguration config;
	
	/**
	 * Assigned first thing in onEnable; until then getInstance returns null, and loadModuleConfigs
	 * would throw a NullPointerException on getDataFolder.
	 */
	public static ASMain instance;
	
	
	public static ASMain getInstance() {
		return instance;
	}
	
	/**
	 * Reloads all module configuration files from the "modules" folder and sets up the modules again.
	 */
	public static void loadModuleConfigs() {
		// Every module file lives in the "modules" subfolder of the plugin data folder; data.yml sits
		// at the data folder's root, where setupConfigs writes it. A missing or unreadable file loads
		// as an empty configuration rather than failing.
		File antivpn = new File(new File(ASMain.getInstance().getDataFolder(), "modules"), "antivpn.yml");
		File clients = new File(new File(ASMain.getInstance().getDataFolder(), "modules"), "clients.yml");
		File commands = new File(new File(ASMain.getInstance().getDataFolder(), "modules"), "commands.yml");
		File ipwhitelist = new File(new File(ASMain.getInstance().getDataFolder(), "modules"), "ipwhitelist.yml");
		File itemcontrol = new File(new File(ASMain.getInstance().getDataFolder(), "modules"), "itemcontrol.yml");
		File tabcomplete = new File(new File(ASMain.getInstance().getDataFolder(), "modules"), "tabcomplete.yml");
		File dataFile = new File(ASMain.getInstance().getDataFolder(), "data.yml");
		
		// Reading data.yml anew drops any change made to dataConfig in memory that was not saved
		// to disk first.
		dataConfig = YamlConfiguration.loadConfiguration(dataFile);
		antiVpnConfig = YamlConfiguration.loadConfiguration(antivpn);
		clientsConfig = YamlConfiguration.loadConfiguration(clients);
		commandsConfig = YamlConfiguration.loadConfiguration(commands);
		ipWhitelistConfig = YamlConfiguration.loadConfiguration(ipwhitelist);
		itemControlConfig = YamlConfiguration.loadConfiguration(itemcontrol);
		tabCompleteConfig = YamlConfiguration.loadConfiguration(tabcomplete);
		// Runs only after every field above is assigned, so the modules see the new files.
		Initialization.setupModules();
	}
	
	
	
	public void onEnable() {
		instance = this;
		config = getConfig();
		log = getLogger();
		
		Bukkit.getLogger().info("\n§c  __   _    ____ __ \n | _| / \\  / ___|_ |\n | | / _ \\ \\___ \\| |\n | |/ ___ \\ ___) | |\n | /_/   \\_\\____/| |\n |__|           |__|");
		log.info("§6Enabling AdvancedSecurity v" + this.getDescription().getVersion());
		
		log.info("§eInitializing configs...");
		Initialization.setupConfigs();
		
		log.info("§eInitializing plugin event listeners...");
		getServer().getPluginManager().registerEvents(new CommandPreprocessListener(), this);
		getServer().getPluginManager().registerEvents(new PlayerJoinListener(), this);
		getServer().getPluginManager().registerEvents(new ItemControlListener(), this);
		getServer().getPluginManager().registerEvents(new TabCompleteListener(), this);
		getServer().getPluginManager().registerEvents(new CommandFilterListener(), this);
		log.info("§eInitializing plugin main command: '/advancedsecurity', '/as'");
		this.getCommand("advancedsecurity").setExecutor(new AdvancedSecurityCommand());
		log.info("§eInitializing client blocking packets...");
		getServer().getMessenger().registerIncomingPluginChannel(this, brandChannel, new ClientBrandListener());
		// registerAll fills Client.REGISTERED, which the loop below reads. Each non-brand client
		// gets its own listener on its packet id, so the brand channel is not registered a second
		// time.
		Client.registerAll();
		for (Client c : Client.REGISTERED) {
			// the brand channel is already registered above
			if (c.isMCBrand()) {
				continue;
			}
			getServer().getMessenger().registerIncomingPluginChannel(this, c.getPacketId(), new ClientBrandListener());
		}
		log.info("§eInitializing plugin modules...");
		Initialization.setupModules();
		
		log.info("§eInitializing bStats metrics...");
		new Metrics(this, 15236);
		
		UpdateModules.update();
		
		// Delayed by 40 ticks, about two seconds at the normal 20 ticks per second, so the update
		// check reports to the console after enabling finishes rather than during it.
		new BukkitRunnable() {
			@Override
			public void run() {
				log.info("§6Checking for updates...");
				Utils.isUpdated(Bukkit.getConsoleSender(), true);
			}
		}.runTaskLater(this, 40l);
    }
	
}
