/*
 * Cancellable Bukkit event carrying the dispenser block and the item stack involved. Both are
 * fixed at construction, and only the cancelled flag, false at first, changes. The static
 * HandlerList is shared by every instance and returned by both handler getters, as Bukkit's event
 * system expects.
 */
package org.jalrobex.api.events;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class DispenserItemControlEvent extends Event implements Cancellable {
	
	
	private final Block block;
	private final ItemStack item;
	private boolean isCancelled;


	private static final HandlerList HANDLERS = new HandlerList();

	public DispenserItemControlEvent(final Block block, final ItemStack item) {
		this.block = block;
		this.item = item;
		this.isCancelled = false;
	}

	@Override
	public void setCancelled(boolean b) {
		this.isCancelled = b;
	}
	
	public Block getBlock() {
		return block;
	}

	public ItemStack getItemStack() {
		return item;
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
