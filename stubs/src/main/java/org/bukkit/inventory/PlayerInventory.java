// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

/** The items in a player's hands. */
public class PlayerInventory {
    private final Map<EquipmentSlot, ItemStack> hands = new EnumMap<>(EquipmentSlot.class);

    public void setItem(EquipmentSlot slot, ItemStack item) {
        if (item == null) {
            hands.remove(slot);
        } else {
            hands.put(slot, item);
        }
    }

    public ItemStack getItem(EquipmentSlot slot) { return hands.get(slot); }
}
