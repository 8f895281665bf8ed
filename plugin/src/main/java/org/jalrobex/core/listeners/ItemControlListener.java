/*
 * Finds water-based potions carrying custom effects and items whose enchantments exceed safe
 * levels, then deletes or swaps them. isUnsafePotion and hasUnsafeEnchants decide. Dispensers are
 * checked for potions only, while hand use and cursor clicks are checked for both. Each handler
 * fires a cancellable API event, alerts permitted staff through notifyDispenser or notifyPlayer,
 * cancels the action and either removes the item or puts makeReplacementItem's result in its
 * place. Settings come from the item-control config and FeatureFlags.
 */
package org.jalrobex.core.listeners;

import java.util.Map;
import java.util.Objects;

import org.jalrobex.ASMain;
import org.jalrobex.api.events.DispenserItemControlEvent;
import org.jalrobex.api.events.PlayerItemControlEvent;
import org.jalrobex.core.FeatureFlags;
import org.jalrobex.utils.NBTEditor;
import org.jalrobex.utils.Utils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;

public class ItemControlListener implements Listener {

    static void notifyDispenser(String method, Location loc) {

        for (Player all : Bukkit.getOnlinePlayers()) {
            if (all.hasPermission("advancedsecurity.notify.itemcontrol." + method)) {
                Utils.notify(all, "A dispenser has been detected containing an unsafe potion: " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ());
            }
        }
    }

    /**
     * The method word names both the permission node and the message: "enchantment" checks
     * advancedsecurity.notify.itemcontrol.enchantment and reports "tried to get an unsafe
     * enchantment!".
     */
    static void notifyPlayer(String method, Player player) {

        for (Player all : Bukkit.getOnlinePlayers()) {
            if (all.hasPermission("advancedsecurity.notify.itemcontrol." + method)) {
                Utils.notify(all, "Player: " + player.getName() + " tried to get an unsafe " + method.trim() + "!");
            }
        }
    }

    /**
     * Returns on the first bad enchantment. In "fakeitem" mode (exact, case-sensitive match)
     * Bukkit's addEnchantment also throws for an enchantment that cannot go on that item type; any
     * other mode only compares levels with getMaxLevel. Example: Sharpness 6 on a sword, whose max
     * is 5, gives true in both modes.
     */
    public static boolean hasUnsafeEnchants(ItemStack item) {
        if (!FeatureFlags.unsafeEnchantsEnabled)
            return false;

        if (item.getEnchantments().isEmpty())
            return false;

        Map<Enchantment, Integer> enchants = item.getEnchantments();

        ItemStack fakeItem = new ItemStack(item.getType(), item.getAmount());
        for (Enchantment ce : enchants.keySet()) {
            if (ASMain.itemControlConfig.getString("unsafe-enchants.method").equals("fakeitem")) {
                try {
                    // A safe-level check: adding the enchantment fails for levels above the vanilla maximum
                    fakeItem.addEnchantment(ce, enchants.get(ce));
                } catch (Exception ex) {

                    return true;
                }
            } else {
                int max = ce.getMaxLevel();
                int has = enchants.get(ce);

                if (has > max) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the item that takes the place of a detected one. An absent or unknown material falls
     * back on that type setting: "item" keeps the original material, anything else gives
     * a plain potion. A model data of -1 leaves custom model data unset.
     */
    private static ItemStack makeReplacementItem(ItemStack i) {
        YamlConfiguration l = ASMain.itemControlConfig;
        Material type;
        int count;
        int modelData;
        try {
            // An absent type key makes requireNonNull throw into the catch, where equalsIgnoreCase
            // is then called on null, so the type key must be set.
            type = Material.valueOf(Objects.requireNonNull(l.getString("potion.on-detect.item-to-replace.type")).toUpperCase());
        } catch (Exception ex) {
            if (l.getString("potion.on-detect.item-to-replace.type").equalsIgnoreCase("item")) {
                type = i.getType();
            } else {
                type = Material.POTION;
            }
        }
        try {
            // Bukkit's getInt returns 0 for an absent or non-numeric key instead of throwing, so
            // such a count gives 0 and such model data sets custom model data 0.
            count = l.getInt("potion.on-detect.item-to-replace.count");
        } catch (Exception ex) {
            count = 1;
        }
        try {
            modelData = l.getInt("potion.on-detect.item-to-replace.modeldata");
        } catch (Exception ex) {
            modelData = 1;
        }

        ItemStack newItem = new ItemStack(type, count);
        // getItemMeta hands back a copy, so the model data takes effect only through setItemMeta
        // below.
        ItemMeta newMeta = newItem.getItemMeta();
        if (modelData != -1) {
            newMeta.setCustomModelData(modelData);
        }
        newItem.setItemMeta(newMeta);

        return newItem;
    }

    /**
     * Covers any material whose name contains "potion", such as SPLASH_POTION, plus TIPPED_ARROW.
     * The item is flagged when its "Potion" NBT tag is minecraft:water and it carries custom
     * effects; any exception while reading counts as safe.
     */
    public static boolean isUnsafePotion(ItemStack i) {
        if (!FeatureFlags.potionControlEnabled)
            return false;

        if (!i.getType().name().toLowerCase().contains("potion") && i.getType() != Material.TIPPED_ARROW)
            return false;

        try {
            String type = NBTEditor.getString(i, "Potion");
            PotionMeta meta = (PotionMeta) i.getItemMeta();
            if (meta == null)
                return false;
            if (type != null) {
                if (type.equals("minecraft:water") && meta.hasCustomEffects()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }


    /**
     * HIGHEST priority runs after lower priorities, so this decision overrides theirs; no bypass
     * permission is checked because a dispenser has no player.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockDispense(BlockDispenseEvent e) {
        ItemStack i = e.getItem();
        YamlConfiguration l = ASMain.itemControlConfig;

        // detect-dispensers gates this path on top of the potion flag inside isUnsafePotion.
        if (l.getBoolean("potion.detect-dispensers") && isUnsafePotion(i)) {
            DispenserItemControlEvent event = new DispenserItemControlEvent(e.getBlock(), i);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled())
                return;

            // Removal keeps the potion in the dispenser; a replacement is dispensed in its place.
            e.setCancelled(l.getBoolean("potion.on-detect.remove"));
            notifyDispenser("potion", e.getBlock().getLocation());
            e.getBlock().getWorld().playSound(e.getBlock().getLocation(), Sound.ITEM_SHIELD_BREAK, 1f, 1f);
            if (!l.getBoolean("potion.on-detect.remove")) {
                e.setItem(makeReplacementItem(i));
            }
        }
    }

    /**
     * The potion check comes first and returns on a hit, so the same item never also goes through
     * the enchantment check. The item is removed or swapped in the hand that triggered the event,
     * and only the enchantment branch can message the player.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent e) {
        if (!e.hasItem())
            return;

        Player p = e.getPlayer();
        ItemStack i = e.getItem();
        YamlConfiguration l = ASMain.itemControlConfig;

        if (p.hasPermission("advancedsecurity.bypass.itemcontrol"))
            return;

        if (FeatureFlags.potionControlEnabled)
            if (isUnsafePotion(i)) {
                PlayerItemControlEvent event = new PlayerItemControlEvent(p, i, PlayerItemControlEvent.ItemControlType.POTION, PlayerItemControlEvent.DetectionType.INTERACTION);
                Bukkit.getPluginManager().callEvent(event);
                if (event.isCancelled())
                    return;
                notifyPlayer("potion", p);
                e.setCancelled(true);

                if (l.getBoolean("potion.on-detect.remove")) {
                    p.getInventory().setItem(e.getHand(), null);
                } else p.getInventory().setItem(e.getHand(), makeReplacementItem(i));

                return;
            }

        if (FeatureFlags.unsafeEnchantsEnabled)
            if (hasUnsafeEnchants(i)) {
                PlayerItemControlEvent event = new PlayerItemControlEvent(p, i, PlayerItemControlEvent.ItemControlType.ENCHANT, PlayerItemControlEvent.DetectionType.INTERACTION);
                Bukkit.getPluginManager().callEvent(event);
                if (event.isCancelled())
                    return;
                notifyPlayer("enchantment", p);
                e.setCancelled(true);

                if (l.getBoolean("unsafe-enchants.on-detect.message"))
                    Utils.send(p, "Unsafe enchantments is banned and can't be used!");

                if (l.getBoolean("unsafe-enchants.on-detect.remove")) {
                    p.getInventory().setItem(e.getHand(), null);
                } else p.getInventory().setItem(e.getHand(), makeReplacementItem(i));
            }
    }

    /**
     * Checks the item already on the cursor when the click happens, not the clicked slot;
     * cancelling the click and rewriting the cursor deletes or swaps it.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent e) {
        ItemStack i = e.getCursor();
        Player p = (Player) e.getWhoClicked();
        YamlConfiguration l = ASMain.itemControlConfig;

        if (e.getWhoClicked().hasPermission("advancedsecurity.bypass.itemcontrol"))
            return;

        // A click with nothing on the cursor has nothing to check.
        if (i == null)
            return;

        if (FeatureFlags.potionControlEnabled)
            if (isUnsafePotion(i)) {
                PlayerItemControlEvent event = new PlayerItemControlEvent(p, i, PlayerItemControlEvent.ItemControlType.POTION, PlayerItemControlEvent.DetectionType.INVENTORY_CLICK);
                Bukkit.getPluginManager().callEvent(event);
                if (event.isCancelled())
                    return;

                e.setCancelled(true);

                notifyPlayer("potion", p);
                if (l.getBoolean("potion.on-detect.remove")) {
                    e.setCursor(null);
                } else e.setCursor(makeReplacementItem(i));
                return;
            }

        if (FeatureFlags.unsafeEnchantsEnabled)
            if (hasUnsafeEnchants(i)) {
                PlayerItemControlEvent event = new PlayerItemControlEvent(p, i, PlayerItemControlEvent.ItemControlType.ENCHANT, PlayerItemControlEvent.DetectionType.INVENTORY_CLICK);
                Bukkit.getPluginManager().callEvent(event);
                if (event.isCancelled())
                    return;

                notifyPlayer("enchantment", p);
                e.setCancelled(true);

                if (l.getBoolean("unsafe-enchants.on-detect.message"))
                    Utils.send(p, "Unsafe enchantments is banned and can't be used!");

                if (l.getBoolean("unsafe-enchants.on-detect.remove")) {
                    e.setCursor(null);
                } else e.setCursor(makeReplacementItem(i));
            }
    }
}
