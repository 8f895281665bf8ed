package org.jalrobex.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerItemControlEvent extends Event implements Cancellable {

    private final Player playerObject;
    private boolean isCancelled;

    private static final HandlerList HANDLERS = new HandlerList();

    public PlayerItemControlEvent(Player playerObject) {
        this.playerObject = playerObject;
        this.isCancelled = false;
    }

    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }
    public Player getPlayer() {
        return this.playerObject;
    }
    public boolean isCancelled() {
        return this.isCancelled;
    }
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

}
