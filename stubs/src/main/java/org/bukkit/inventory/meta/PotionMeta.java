// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

/** The meta of potions and tipped arrows: a base potion id (such as minecraft:water) and custom effects. */
public class PotionMeta extends ItemMeta {
    private String basePotion;
    private final List<String> customEffects = new ArrayList<>();

    public String getBasePotion() { return basePotion; }
    public void setBasePotion(String id) { basePotion = id; }
    public boolean hasCustomEffects() { return !customEffects.isEmpty(); }
    public void addCustomEffect(String effect) { customEffects.add(effect); }

    @Override
    public String toString() {
        return (basePotion == null ? "" : " potion=" + basePotion) + (customEffects.isEmpty() ? "" : " effects=" + customEffects) + super.toString();
    }
}
