/*
 * Cancellable event describing a player and an item caught by an item-control rule, with the kind
 * of rule (enchant or potion) and how the item was found (inventory click or interaction). All
 * data fields are final and set once by the constructors; only the cancelled flag, starting false,
 * changes afterwards.
 */
package org.jalrobex.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerItemControlEvent extends Event implements Cancellable {


    private final Player playerObject;
    private boolean isCancelled;
    private final ItemStack item;
    private final ItemControlType type;
    private final DetectionType detection;
    
    public enum ItemControlType {
    	ENCHANT, 
    	POTION; 
    }
    
    public enum DetectionType {
    	INVENTORY_CLICK, 
    	INTERACTION; 
    }

    /**
     * Shared by all instances; getHandlers and the static getHandlerList must return the same list
     * for Bukkit to dispatch the event.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * Shorthand that leaves item, type and detection null, so listeners reading getItemStack,
     * getItemControlType or getDetectionType must allow for null.
     */
    public PlayerItemControlEvent(Player playerObject) {
        this(playerObject, null, null, null);
    }

    public PlayerItemControlEvent(final Player playerObject, final ItemStack item, final ItemControlType type, final DetectionType detection) {
        this.playerObject = playerObject;
        this.type = type;
        this.isCancelled = false;
        this.item = item;
        this.detection = detection;
    }
    
    /**
     * Returns the type of control itemstack in the event
     * @return type
     */
    public ItemControlType getItemControlType() {
    	return type;
    }
    
    /**
     * @return how the item was detected
     */
    public DetectionType getDetectionType() {
    	return detection;
    }

    @Override
    public void setCancelled(boolean b) {
        this.isCancelled = b;
    }
    
    /**
     * @return the controlled item
     */
    public ItemStack getItemStack() {
    	return item;
    }
    
    /**
     * @return the player object that was using the item
     */
    public Player getPlayer() {
    	return playerObject;
    }


    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

}
