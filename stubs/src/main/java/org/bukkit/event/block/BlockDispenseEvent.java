// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class BlockDispenseEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Block block;
    private ItemStack item;
    private boolean cancelled;

    /**
     * There is no velocity argument here, whereas Bukkit's constructor also takes the item's
     * Vector velocity.
     */
    public BlockDispenseEvent(Block block, ItemStack item) {
        this.block = block;
        this.item = item;
    }

    public Block getBlock() { return block; }
    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
