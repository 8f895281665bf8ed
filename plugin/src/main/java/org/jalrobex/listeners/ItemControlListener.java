/*
 * Detects two kinds of items: potions or tipped arrows whose NBT potion is water yet carry custom
 * effects, and items with unsafe enchantments. It checks dispensed items, the item used in an
 * interaction and the item on the cursor during an inventory click; dispensers are checked for
 * potions only. A hit notifies online holders of advancedsecurity.notify.itemcontrol.<name>, then
 * either removes the item or swaps it for a stack built from the item-to-replace settings. The
 * potion and enchantment paths each read their own config section and feature flag.
 */
package org.jalrobex.listeners;

import java.util.Map;

import org.jalrobex.ASMain;
import org.jalrobex.core.FeatureFlags;
import org.jalrobex.utils.NBTEditor;
import org.jalrobex.utils.Utils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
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

  /**
   * Reports the dispenser's block coordinates to each online player holding the per-category
   * notify node.
   */
  static void notifyDispenser(String name, Location loc) {
    for(Player b : Bukkit.getOnlinePlayers()) {
      if(b.hasPermission("advancedsecurity.notify.itemcontrol." + name)) {
        Utils.notify(b, "A dispenser has been detected containing an unsafe potion: "
            + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ());
      }
    }
  }

  /**
   * Tells each holder of the per-category notify node which player triggered it; the name is
   * trimmed for the message text only.
   */
  static void notifyPlayer(String name, Player p) {
    for(Player b : Bukkit.getOnlinePlayers()) {
      if(b.hasPermission("advancedsecurity.notify.itemcontrol." + name)) {
        Utils.notify(b, "Player: " + p.getName() + " tried to get an unsafe " + name.trim() + "!");
      }
    }
  }

  /**
   * With method "fakeitem", each enchantment is re-added to a plain stack of the same type;
   * Bukkit's addEnchantment throws when the level is out of range or the enchantment does not fit
   * that type, and that counts as unsafe. Any other method compares levels with getMaxLevel, so
   * Sharpness 10 (max 5) is unsafe. An item with no enchantments returns false at once.
   */
  public static boolean hasUnsafeEnchants(ItemStack it) {
    if(it.getEnchantments().isEmpty()) return false;
    Map<Enchantment, Integer> enchs = it.getEnchantments();

    ItemStack fakeItem = new ItemStack(it.getType(), it.getAmount());

    for(Enchantment enc : enchs.keySet()) {
      // The method setting is read once per enchantment, and "fakeitem" is compared
      // case-sensitively.
      if(ASMain.itemControlConfig.getString("unsafe-enchants.method").equals("fakeitem")) {
        try {
          fakeItem.addEnchantment(enc, enchs.get(enc));
        } catch(Exception ex) {
          return true;
        }
      } else {
        int max = enc.getMaxLevel();
        if(enchs.get(enc) > max) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Type names containing "potion" cover POTION, SPLASH_POTION and LINGERING_POTION, and tipped
   * arrows pass too. Only a water potion with custom effects counts: a plain water bottle or any
   * non-water potion does not, and any failure while reading NBT or casting the meta returns
   * false.
   */
  public static boolean isWaterPotion(ItemStack it) {
    if(!it.getType().name().toLowerCase().contains("potion")
        && !(it.getType() == Material.TIPPED_ARROW)) return false;

    try {
      String n = NBTEditor.getString(it, "Potion");
      PotionMeta meta = (PotionMeta) it.getItemMeta();
      if(meta == null) return false;
      if(!(n != null && n.equals("minecraft:water") && meta.hasCustomEffects())) {
        return false;
      }
    } catch(Exception e) {
      return false;
    }

    return true;
  }

  @EventHandler(priority = EventPriority.HIGHEST)
  public void onBlockDispense(BlockDispenseEvent e) {
    ItemStack it = e.getItem();
    YamlConfiguration mdl = ASMain.itemControlConfig;

    // The item test runs before the flag and config checks, so the NBT read happens for every
    // dispensed potion or tipped arrow.
    if(!isWaterPotion(it)) return;
    if(!FeatureFlags.potionControlEnabled) return;
    if(!mdl.getBoolean("potion.detect-dispensers")) return;
    notifyDispenser("potion", e.getBlock().getLocation());
    if(mdl.getBoolean("potion.on-detect.message")) {
      // no message is sent on detect
    }

    if(mdl.getBoolean("potion.on-detect.remove")) {
      e.setItem(null);
      return;
    } else {
      // Replacement type: a valid Material name in any case is used, the word "item" keeps the
      // original type, and anything else falls back to POTION (BOOK on the enchantment paths).
      Material m;
      try {
        m = Material.valueOf(mdl.getString("potion.on-detect.item-to-replace.type").toUpperCase());
      } catch(Exception ex) {
        if(mdl.getString("potion.on-detect.item-to-replace.type").equalsIgnoreCase("item")) {
          m = it.getType();
        } else {
          m = Material.POTION;
        }
      }
      int count, modeldata;

      try {
        count = mdl.getInt("potion.on-detect.item-to-replace.count");
      } catch(Exception ex) {
        count = 1;
      }

      try {
        modeldata = mdl.getInt("potion.on-detect.item-to-replace.modeldata");
      } catch(Exception ex) {
        modeldata = 1;
      }

      // The new stack starts with default meta, so none of the detected item's effects or
      // enchantments carry over.
      ItemStack nv = new ItemStack(m, count);
      ItemMeta im = nv.getItemMeta();
      // A modeldata of -1 leaves the replacement without custom model data; for example type
      // "glass_bottle", count 1, modeldata -1 gives one plain glass bottle.
      if(modeldata != -1) im.setCustomModelData(modeldata);
      nv.setItemMeta(im);

      e.setItem(nv);
    }
  }

  @EventHandler(priority = EventPriority.HIGHEST)
  public void onPlayerInteract(PlayerInteractEvent e) {
    Player p = e.getPlayer();
    ItemStack it = e.getItem();
    YamlConfiguration mdl = ASMain.itemControlConfig;

    if(p.hasPermission("advancedsecurity.bypass.itemcontrol")) return;
    // A null item means the interaction had no item in hand.
    if(it == null) return;

    if(isWaterPotion(it)) {
      // Returning here also skips the enchantment check below for the same item.
      if(!FeatureFlags.potionControlEnabled) return;
      notifyPlayer("potion", p);
      if(mdl.getBoolean("potion.on-detect.message")) {
        // no message is sent on detect
      }

      if(mdl.getBoolean("potion.on-detect.remove")) {
        // getHand() gives the main or off hand, so the slot the item came from is the one cleared
        // or replaced.
        p.getInventory().setItem(e.getHand(), null);
      } else {
        Material m;
        try {
          m = Material.valueOf(mdl.getString("potion.on-detect.item-to-replace.type").toUpperCase());
        } catch(Exception ex) {
          if(mdl.getString("potion.on-detect.item-to-replace.type").equalsIgnoreCase("item")) {
            m = it.getType();
          } else {
            m = Material.POTION;
          }
        }
        int count, modeldata;

        try {
          count = mdl.getInt("potion.on-detect.item-to-replace.count");
        } catch(Exception ex) {
          count = 1;
        }

        try {
          modeldata = mdl.getInt("potion.on-detect.item-to-replace.modeldata");
        } catch(Exception ex) {
          modeldata = 1;
        }

        ItemStack nv = new ItemStack(m, count);
        ItemMeta im = nv.getItemMeta();
        if(modeldata != -1) im.setCustomModelData(modeldata);
        nv.setItemMeta(im);

        p.getInventory().setItem(e.getHand(), nv);
      }
    }

    // Still tested on the original stack even if the potion branch already replaced it, so one
    // item can trigger both notifications.
    if(hasUnsafeEnchants(it)) {
      if(!FeatureFlags.unsafeEnchantsEnabled) return;
      notifyPlayer("enchantment", p);
      if(mdl.getBoolean("unsafe-enchants.on-detect.message")) {
        // no message is sent on detect
      }

      if(mdl.getBoolean("unsafe-enchants.on-detect.remove")) {
        p.getInventory().setItem(e.getHand(), null);
      } else {
        Material m;
        try {
          m = Material.valueOf(mdl.getString("unsafe-enchants.on-detect.item-to-replace.type").toUpperCase());
        } catch(Exception ex) {
          if(mdl.getString("unsafe-enchants.on-detect.item-to-replace.type").equalsIgnoreCase("item")) {
            m = it.getType();
          } else {
            m = Material.BOOK;
          }
        }
        int count, modeldata;

        try {
          count = mdl.getInt("unsafe-enchants.on-detect.item-to-replace.count");
        } catch(Exception ex) {
          count = 1;
        }

        try {
          modeldata = mdl.getInt("unsafe-enchants.on-detect.item-to-replace.modeldata");
        } catch(Exception ex) {
          modeldata = 1;
        }

        ItemStack nv = new ItemStack(m, count);
        ItemMeta im = nv.getItemMeta();
        if(modeldata != -1) im.setCustomModelData(modeldata);
        nv.setItemMeta(im);

        p.getInventory().setItem(e.getHand(), nv);
      }
    }

  }

  @EventHandler(priority = EventPriority.HIGHEST)
  public void onInventoryClick(InventoryClickEvent e) {
    // The cursor is the stack carried by the mouse, not the clicked slot.
    ItemStack it = e.getCursor();
    YamlConfiguration mdl = ASMain.itemControlConfig;

    // Bypass holders skip both the potion and the enchantment checks.
    if(e.getWhoClicked().hasPermission("advancedsecurity.bypass.itemcontrol")) return;
    if(it == null) return;

    if(isWaterPotion(it)) {
      if(!FeatureFlags.potionControlEnabled) return;
      notifyPlayer("potion", (Player) e.getWhoClicked());
      if(mdl.getBoolean("potion.on-detect.message")) {
        // no message is sent on detect
      }

      if(mdl.getBoolean("potion.on-detect.remove")) {
        e.setCursor(null);
      } else {
        Material m;
        try {
          m = Material.valueOf(mdl.getString("potion.on-detect.item-to-replace.type").toUpperCase());
        } catch(Exception ex) {
          if(mdl.getString("potion.on-detect.item-to-replace.type").equalsIgnoreCase("item")) {
            m = it.getType();
          } else {
            m = Material.POTION;
          }
        }
        int count, modeldata;

        try {
          count = mdl.getInt("potion.on-detect.item-to-replace.count");
        } catch(Exception ex) {
          count = 1;
        }

        try {
          modeldata = mdl.getInt("potion.on-detect.item-to-replace.modeldata");
        } catch(Exception ex) {
          modeldata = 1;
        }

        ItemStack nv = new ItemStack(m, count);
        ItemMeta im = nv.getItemMeta();
        if(modeldata != -1) im.setCustomModelData(modeldata);
        nv.setItemMeta(im);

        e.setCursor(nv);
      }
    }

    // Runs on the original cursor stack even if the potion branch already set a new cursor.
    if(hasUnsafeEnchants(it)) {
      if(!FeatureFlags.unsafeEnchantsEnabled) return;
      notifyPlayer("enchantment   ", (Player) e.getWhoClicked());
      if(mdl.getBoolean("unsafe-enchants.on-detect.message")) {
        // no message is sent on detect
      }

      if(mdl.getBoolean("unsafe-enchants.on-detect.remove")) {
        e.setCursor(null);
      } else {
        Material m;
        try {
          m = Material.valueOf(mdl.getString("unsafe-enchants.on-detect.item-to-replace.type").toUpperCase());
        } catch(Exception ex) {
          if(mdl.getString("unsafe-enchants.on-detect.item-to-replace.type").equalsIgnoreCase("item")) {
            m = it.getType();
          } else {
            m = Material.BOOK;
          }
        }
        int count, modeldata;

        try {
          count = mdl.getInt("unsafe-enchants.on-detect.item-to-replace.count");
        } catch(Exception ex) {
          count = 1;
        }

        try {
          modeldata = mdl.getInt("unsafe-enchants.on-detect.item-to-replace.modeldata");
        } catch(Exception ex) {
          modeldata = 1;
        }

        ItemStack nv = new ItemStack(m, count);
        ItemMeta im = nv.getItemMeta();
        if(modeldata != -1) im.setCustomModelData(modeldata);
        nv.setItemMeta(im);

        e.setCursor(nv);
      }
    }

  }

}
