/*
 * Provides static helpers over ASMain's shared state: a per-player notifications flag kept in
 * ASMain.dataConfig and saved to data.yml, ampersand colour formatting, and an asynchronous update
 * check. notify and send prefix messages via getPrefix and colorize, and notify first consults the
 * stored flag.
 */
package org.jalrobex.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.jalrobex.ASMain;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Utils {

    public static int pluginId = 102233;

    /**
     * A missing or null entry defaults to true and is saved at once, so later calls read the
     * stored value.
     */
    public static boolean notifications(Player player){
        String path = "players."+player.getUniqueId()+".notifications";
        if (!ASMain.dataConfig.contains(path) || ASMain.dataConfig.get(path) == null) {
            // no data
            ASMain.dataConfig.set(path, true);
            saveData();
            return true;
        } else {
            return ASMain.dataConfig.getBoolean(path);
        }
    }

    /**
     * After saving, ASMain.dataConfig is replaced by a fresh load of data.yml from the plugin's
     * data folder.
     */
    public static void saveData() {
        File dataFile = new File(ASMain.getInstance().getDataFolder(),
                "data.yml");
        try {
            ASMain.dataConfig.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ASMain.dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    public static String colorize(String s){
        // For example "&cHi" becomes red text.
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    public static String c(String s){
        return colorize(s);
    }

    public static void isUpdated(final CommandSender sender, final boolean manualSwitch) {
        if (manualSwitch) {
            sender.sendMessage(colorize("&7&oGetting info..."));
        }
        // Runs off the server thread so the network request does not block it.
        Bukkit.getScheduler().runTaskAsynchronously(ASMain.getInstance(), () -> {
            try (InputStream inputStream = new URL(
                    ASMain.config.getString("update-check.url", "https://api.spigotmc.org") + "/legacy/update.php?resource=" + pluginId).openStream();
                    Scanner scanner = new Scanner(inputStream)) {
                if (scanner.hasNext()) {
                    // Only the first whitespace-separated token of the response is read as the
                    // version.
                    String newestVersion = scanner.next();
                    String oldVersion = ASMain.getInstance().getDescription().getVersion();
                    // Exact string match: running 1.2 against a reported 1.2.0 counts as outdated.
                    if (oldVersion.equals(newestVersion)) {
                        sender.sendMessage(
                                colorize("&a✔ AdvancedSecurity is updated! Latest version: " + newestVersion));
                    } else {
                        // An outdated result also clears ASMain.enabled.
                        ASMain.enabled = false;
                        sender.sendMessage(colorize("&c❌ AdvancedSecurity is outdated! Latest version is: " + newestVersion + ", and you are running on " + oldVersion + "\n&6⚠ Update to always keep your server safe and up to date!"));
                    }
                }
            } catch (IOException exception) {
                ASMain.log.warning("An error occurred while trying to check for a new plugin version!");
                ASMain.log.warning("Error: " + exception.getMessage());
            }
        });
    }
    public static void notify(Player player, String message){

        // Nothing is sent when the stored flag is false.
        if (notifications(player))
            player.sendMessage(colorize(getPrefix() + " [NOTIFICATION] → &c" + message));

    }
    public static void send(Player player, String message){

        player.sendMessage(colorize(getPrefix() + " → &c" + message));

    }

    /**
     * Uses section-sign codes directly; colorize still translates the &c appended after it.
     */
    public static String getPrefix(){
        return ("§c§lAdvancedSecurity");
    }
}
