// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit;

public enum Material {
    AIR, STONE, DISPENSER, BOOK, ENCHANTED_BOOK, GLASS_BOTTLE, ARROW, TIPPED_ARROW, POTION, SPLASH_POTION, LINGERING_POTION,
    BOW, DIAMOND_SWORD, IRON_SWORD, DIAMOND_AXE, DIAMOND_PICKAXE, DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_BOOTS
}
