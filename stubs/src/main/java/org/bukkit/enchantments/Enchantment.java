// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.enchantments;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public class Enchantment {
    private static final List<Enchantment> ALL = List.of(
            new Enchantment("sharpness", 5, "_SWORD", "_AXE"),
            new Enchantment("knockback", 2, "_SWORD"),
            new Enchantment("fire_aspect", 2, "_SWORD"),
            new Enchantment("power", 5, "BOW"),
            new Enchantment("infinity", 1, "BOW"),
            new Enchantment("efficiency", 5, "_PICKAXE", "_AXE"),
            new Enchantment("protection", 4, "_HELMET", "_CHESTPLATE", "_BOOTS"),
            new Enchantment("unbreaking", 3, "_SWORD", "_AXE", "_PICKAXE", "BOW", "_HELMET", "_CHESTPLATE", "_BOOTS"));

    private final String name;
    private final int maxLevel;
    private final String[] targets;

    private Enchantment(String name, int maxLevel, String... targets) {
        this.name = name;
        this.maxLevel = maxLevel;
        this.targets = targets;
    }

    /** The enchantment of that key (such as sharpness), or null. */
    public static Enchantment getByName(String name) {
        return ALL.stream().filter(e -> e.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public String getName() { return name; }
    public int getStartLevel() { return 1; }
    public int getMaxLevel() { return maxLevel; }

    /** Whether the item's material takes this enchantment (books take every one). */
    public boolean canEnchantItem(ItemStack item) {
        String type = item.getType().name();
        if (type.endsWith("BOOK")) {
            return true;
        }
        for (String t : targets) {
            if (type.endsWith(t)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() { return name; }
}
