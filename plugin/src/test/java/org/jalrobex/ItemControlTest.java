/*
 * Checks item control against unsafe potions and enchantments on use, inventory clicks and
 * dispensers. The bundled itemcontrol.yml replaces a caught potion with one glass bottle, empties
 * the hand for unsafe enchantments and notifies admins. Edits to the file, and a listener that
 * cancels the plugin's own events, change that outcome.
 */
package org.jalrobex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.jalrobex.api.events.DispenserItemControlEvent;
import org.jalrobex.api.events.PlayerItemControlEvent;
import org.junit.jupiter.api.Test;

class ItemControlTest extends PluginServer {

    /** Another plug-in that cancels the item control events. */
    public static class Canceller implements Listener {
        /**
         * Cancelling the plugin's player event leaves the original action and item as they were,
         * as the later use and click show.
         */
        @EventHandler
        public void on(PlayerItemControlEvent e) {
            e.setCancelled(true);
        }

        /**
         * The same holds for dispenser events, where the item is then no longer swapped.
         */
        @EventHandler
        public void on(DispenserItemControlEvent e) {
            e.setCancelled(true);
        }
    }

    @Test
    void unsafePotionsAreTakenAndAdminsTold() throws Exception {
        // Trusted holds the item control bypass node.
        type("join Admin 1.1.1.1 op", "join Cheater 1.1.1.6", "join Trusted 1.1.1.7 advancedsecurity.bypass.itemcontrol");
        // A water potion with poison is caught: the use is cancelled and the hand gets the
        // replacement.
        String used = type("use Cheater potion potion=water effect=poison");
        assertTrue(used.contains("[use] cancelled; main hand: GLASS_BOTTLE x1"), used);
        assertTrue(used.contains("[to Admin] AdvancedSecurity [NOTIFICATION] → Player: Cheater tried to get an unsafe potion!"));
        // A stack of five tipped arrows becomes a single bottle, because the count comes from the
        // file and not from the stack.
        assertTrue(type("click Cheater tipped_arrow*5 potion=water effect=poison").contains("[click] cancelled; cursor: GLASS_BOTTLE x1"));
        // A healing potion with regeneration and a splash potion of plain water both pass.
        assertTrue(type("use Cheater potion potion=healing effect=regeneration").contains("[use] not cancelled"));
        assertTrue(type("use Cheater splash_potion potion=water").contains("[use] not cancelled"));
        assertTrue(type("use Trusted potion potion=water effect=poison").contains("[use] not cancelled"));
    }

    @Test
    void theFileChoosesRemovalOrTheReplacementAndACancelledEventStopsAll() throws Exception {
        // A modeldata of -1 shows no model, while 7 adds model=7 to the replacement of three
        // arrows.
        edit("modules/itemcontrol.yml", "type: GLASS_BOTTLE\n      count: 1\n      modeldata: -1", "type: ARROW\n      count: 3\n      modeldata: 7");
        type("as reload", "join Cheater 1.1.1.6");
        assertTrue(type("use Cheater lingering_potion potion=water effect=poison").contains("[use] cancelled; main hand: ARROW x3 model=7"));
        // With remove true the cursor is emptied instead of receiving a replacement.
        edit("modules/itemcontrol.yml", "remove: false", "remove: true");
        type("as reload");
        assertTrue(type("click Cheater potion potion=water effect=poison").contains("[click] cancelled; cursor: nothing"));
        // Once this listener cancels the plugin's events, neither the use nor the click is
        // cancelled and both items keep their contents.
        Bukkit.getPluginManager().registerEvents(new Canceller(), ASMain.getInstance());
        String out = type("use Cheater potion potion=water effect=poison", "click Cheater diamond_sword sharpness=9");
        assertTrue(out.contains("[use] not cancelled; main hand: POTION x1 potion=minecraft:water effects=[poison]"), out);
        assertTrue(out.contains("[click] not cancelled; cursor: DIAMOND_SWORD x1 {sharpness=9}"));
    }

    @Test
    void dispensersOfUnsafePotionsAreStopped() throws Exception {
        type("join Admin 1.1.1.1 op");
        // The dispense itself goes ahead: the item is swapped for the bottle, a shield-break sound
        // plays at the block and admins get its coordinates.
        String out = type("dispense 4 5 6 splash_potion potion=water effect=poison");
        assertTrue(out.contains("[to Admin] AdvancedSecurity [NOTIFICATION] → A dispenser has been detected containing an unsafe potion: 4 5 6"), out);
        assertTrue(out.contains("[sound] ITEM_SHIELD_BREAK at 4 5 6"));
        assertTrue(out.contains("[dispense] not cancelled; item: GLASS_BOTTLE x1"));
        Bukkit.getPluginManager().registerEvents(new Canceller(), ASMain.getInstance());
        assertTrue(type("dispense 4 5 6 potion potion=water effect=poison").contains("[dispense] not cancelled; item: POTION x1 potion=minecraft:water"));
        // With detect-dispensers false the dispense is not cancelled.
        edit("modules/itemcontrol.yml", "detect-dispensers: true", "detect-dispensers: false");
        type("as reload");
        assertTrue(type("dispense 4 5 6 potion potion=water effect=poison").contains("[dispense] not cancelled"));
    }

    @Test
    void unsafeEnchantmentsByLevelOrByAFreshItem() throws Exception {
        type("join Admin 1.1.1.1 op", "join Cheater 1.1.1.6");
        // Sharpness 10 empties the hand and sends a message to both the player and the admin.
        String out = type("use Cheater diamond_sword sharpness=10");
        assertTrue(out.contains("[use] cancelled; main hand: nothing"), out);
        assertTrue(out.contains("[to Cheater] AdvancedSecurity → Unsafe enchantments is banned and can't be used!"));
        assertTrue(out.contains("[to Admin] AdvancedSecurity [NOTIFICATION] → Player: Cheater tried to get an unsafe enchantment!"));
        // Under the level method, sharpness 1 on a bow passes.
        assertTrue(type("click Cheater bow sharpness=1").contains("[click] not cancelled"));
        // The fakeitem method catches sharpness 1 on a bow and, with remove now false, replaces
        // the item, yet it passes a sword with sharpness 5 and unbreaking 3.
        edit("modules/itemcontrol.yml", "method: level", "method: fakeitem");
        edit("modules/itemcontrol.yml", "remove: true", "remove: false");
        type("as reload");
        assertTrue(type("click Cheater bow sharpness=1").contains("[click] cancelled; cursor: GLASS_BOTTLE x1"));
        assertTrue(type("use Cheater diamond_sword sharpness=5 unbreaking=3").contains("[use] not cancelled"));
    }
}
