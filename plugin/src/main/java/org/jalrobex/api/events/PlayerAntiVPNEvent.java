/*
 * Bukkit event that hands a player and the outcome of an AntiVPN check to listeners; the player
 * and result are fixed at construction and only the cancelled flag, false at first, changes.
 */
package org.jalrobex.api.events;

import org.jalrobex.api.AdvancedSecurityAPI;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Carries an AntiVPN check result. It is Cancellable: a listener that cancels it stops the kick.
 */
public class PlayerAntiVPNEvent extends Event implements Cancellable {

    private final Player playerObject;
    private boolean isCancelled;
    /**
     * Returned by getUpdateResult as whichever AntiVPN constant the caller passed; nothing here
     * checks it for null.
     */
    private final AdvancedSecurityAPI.AntiVPN UpdateResult;


    private static final HandlerList HANDLERS = new HandlerList();

    public PlayerAntiVPNEvent(final Player playerObject, final AdvancedSecurityAPI.AntiVPN result) {
        this.playerObject = playerObject;
        this.isCancelled = false;
        this.UpdateResult = result;
    }

    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }
    public AdvancedSecurityAPI.AntiVPN getUpdateResult() {
        return UpdateResult;
    }

    public Player getPlayer() {
        return playerObject;
    }


    public boolean isCancelled() {
        return this.isCancelled;
    }
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

}
