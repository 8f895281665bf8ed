package org.jalrobex.api;

import javax.annotation.Nonnull;

import org.jalrobex.core.FeatureFlags;
import org.jalrobex.core.VpnChecker;
import org.jalrobex.utils.Utils;
import org.bukkit.entity.Player;

/**
 * API class for AdvancedSecurity.
 */
public class AdvancedSecurityAPI {
	
	/**
	 * @return this API instance
	 */
	public AdvancedSecurityAPI get() {
		// Returns the same object; every other member of this class is static.
		return this;
	}

	/**
	 * @return the prefix of the plugin
	 */
	public static String getPrefix() {
		return Utils.getPrefix();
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
		CLIENTS;
		
	}
	
	/**
	 * Returns true if a certain module is enabled.
	 * 
	 * @param module - one of the elements of {@link Modules}
	 * @return whether it is enabled
	 */
	public static boolean isModuleEnabled(final Modules module) {
		// The enabled state comes from FeatureFlags; this adds no logic of its own.
		return FeatureFlags.isEnabled(module);
	}
	
	/**
	 * Runs the AntiVPN check of the {@link VpnChecker} class for a {@link Player},
	 * if the AntiVPN module is enabled.
	 * 
	 * @param p - the player to check
	 */
	public static void antiVPNCheckIfPossible(@Nonnull Player p) {
		// When AntiVPN is disabled nothing runs and no check is made.
		if (FeatureFlags.antiVpnEnabled) {
			VpnChecker.checkPlayer(p);
		}
	}

    /**
     * Result of an AntiVPN check.
     */
	public enum AntiVPN {
		PROXY,
		VPN,
		ALL,
		NOT_USING,
		ERROR;
	}

}
