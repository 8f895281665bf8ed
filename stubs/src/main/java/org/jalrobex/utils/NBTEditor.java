// Stand-in of the vendored NBTEditor library class (see README.md): it answers the one tag the plug-in reads.
package org.jalrobex.utils;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;

public final class NBTEditor {

    /** The string tag at the keys: "Potion" gives an item's base potion id; any other tag, or no such tag, gives null. */
    public static String getString(Object object, Object... keys) {
        if (object instanceof ItemStack && keys.length == 1 && "Potion".equals(keys[0])) {
            ItemMeta meta = ((ItemStack) object).getItemMeta();
            return meta instanceof PotionMeta ? ((PotionMeta) meta).getBasePotion() : null;
        }
        return null;
    }
}
