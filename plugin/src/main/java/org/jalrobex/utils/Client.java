/*
 * Holds one recognised client or mod: a display name, the identifier it is matched by, the key it
 * uses in config, and a flag. registerAll rebuilds the shared REGISTERED list from a fixed table
 * of twelve entries. Entries flagged false use namespaced channel ids such as labymod3:main, while
 * entries flagged true use one plain lowercase word.
 */
package org.jalrobex.utils;

import java.util.ArrayList;

public class Client {

    public static ArrayList<Client> REGISTERED = new ArrayList<>();

    private final String NAME, CONFIG_NAME, PACKET_ID;
    private final boolean isMCBrand;
    public Client(String readable_name, String packet_id, String config_name, boolean isMCBranded) {
        this.NAME = readable_name;
        this.CONFIG_NAME = config_name;
        this.PACKET_ID = packet_id;
        this.isMCBrand = isMCBranded;
    }

    public String getConfigName() { return CONFIG_NAME; }

    public String getName() { return NAME; }

    public boolean isMCBrand() { return isMCBrand; }

    public String getPacketId() { return PACKET_ID; }

    public static void registerAll() {
        // Clearing first lets this run again on reload without duplicating entries.
        REGISTERED.clear();
        REGISTERED.add(new Client("Journey Map", "worldinfo:world_id", "journeymap", false));
        REGISTERED.add(new Client("5Zig", "the5zigmod:5zig_set", "5zig", false));
        REGISTERED.add(new Client("LabyMod", "labymod3:main", "labymod", false));
        REGISTERED.add(new Client("Better Sprinting Mod", "bsm:settings", "bettersprintingmod", false));
        REGISTERED.add(new Client("Badlion Client", "badlion:cps", "badlion", false));
        REGISTERED.add(new Client("World Downloader Mod", "wdl:init", "world_downloader", false));

        // Each flagged entry repeats the same word as both its identifier and its config name.
        REGISTERED.add(new Client("Lunar Client", "lunarclient", "lunarclient", true));
        REGISTERED.add(new Client("Vanilla", "vanilla", "vanilla", true));
        REGISTERED.add(new Client("Rift", "rift", "rift", true));
        REGISTERED.add(new Client("Liteloader", "liteloader", "liteloader", true));
        REGISTERED.add(new Client("Forge", "forge", "forge", true));
        REGISTERED.add(new Client("Fabric", "fabric", "fabric", true));
    }
}
