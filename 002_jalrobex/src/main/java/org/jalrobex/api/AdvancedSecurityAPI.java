package org.jalrobex.api;

import javax.annotation.Nonnull;

import org.jalrobex.security.AntiVPNChecker;
import org.jalrobex.security.ModuleManager;
import org.jalrobex.utils.Utils;
import org.bukkit.entity.Player;

public class AdvancedSecurityAPI {

    public AdvancedSecurityAPI get() {
        return this;
    }

    public enum AntiVPN {
        PROXY,VPN,ALL,NOT_USING,ERROR
    }

    public enum Modules {
        ANTIVPN,
        LOGS_ADMINCOMMANDS,
        ITEMCONTROL_POTIONS,
        ITEMCONTROL_ENCHANTS,
        IPWHITELIST,
        TABCOMPLETE,
        COMMANDS_HIDDENSYNTAXES,
        COMMANDS_CUSTOM,
        CLIENTS
    }


    // ------------------------- GENERAL UTILS ------------------------- //

    public static String getPrefix() {
        return Utils.getPrefix();
    }

    public static boolean isModuleEnabled(Modules module) {
        return ModuleManager.isModuleEnabled(module);
    }
    // ------------------------- GENERAL UTILS ------------------------- //

    // --------------- \/ ANTI VPN MODULE \/ --------------- //

    public static void antiVPNCheckIfPossible(@Nonnull Player p) {
        if (ModuleManager.antiVpnEnabled) {
            AntiVPNChecker.checkPlayer(p);
        }
    }

}
