package org.jalrobex.api.events;

import org.jalrobex.api.AdvancedSecurityAPI;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Carries an AntiVPN check result. It does not implement Cancellable, so listeners can only read
 * the player and result.
 */
public class PlayerAntiVPNEvent extends Event {

    private final Player playerObject;
    private boolean isCancelled;
    private final AdvancedSecurityAPI.AntiVPN UpdateResult;


    /**
     * Shared by all instances of this event, as Bukkit expects per event class.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    public PlayerAntiVPNEvent(final Player playerObject, final AdvancedSecurityAPI.AntiVPN result) {
        this.playerObject = playerObject;
        this.isCancelled = false;
        this.UpdateResult = result;
    }

    public AdvancedSecurityAPI.AntiVPN getUpdateResult() {
        return UpdateResult;
    }

    public Player getPlayer() {
        return playerObject;
    }


    public HandlerList getHandlers() {
        return HANDLERS;
    }

}
