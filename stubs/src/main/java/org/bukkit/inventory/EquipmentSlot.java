// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
