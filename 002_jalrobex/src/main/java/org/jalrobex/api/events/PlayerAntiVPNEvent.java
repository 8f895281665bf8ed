package org.jalrobex.api.events;

import org.jalrobex.api.AdvancedSecurityAPI;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerAntiVPNEvent extends Event implements Cancellable {

    private final Player playerObject;
    private boolean isCancelled;
    private final AdvancedSecurityAPI.AntiVPN UpdateResult;

    private static final HandlerList HANDLERS = new HandlerList();

    public PlayerAntiVPNEvent(Player playerObject, AdvancedSecurityAPI.AntiVPN result) {
        this.playerObject = playerObject;
        this.isCancelled = false;
        this.UpdateResult = result;
    }

    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }
    public AdvancedSecurityAPI.AntiVPN getUpdateResult() {
        return this.UpdateResult;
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
