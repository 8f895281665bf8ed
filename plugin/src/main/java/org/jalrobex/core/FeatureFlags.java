/*
 * Keeps one on/off switch per module as shared static fields, each true until changed, and maps
 * each API module value to its switch through isEnabled, which listeners and API callers can read.
 */
package org.jalrobex.core;

import org.jalrobex.api.AdvancedSecurityAPI;

/**
 * Whether each module is on. Every flag starts on; Initialization.setupModules sets them from the module files.
 */
public class FeatureFlags {

	public static boolean antiVpnEnabled = true;
	public static boolean potionControlEnabled = true;
	public static boolean unsafeEnchantsEnabled = true;
	public static boolean tabCompleteEnabled = true;
	public static boolean clientsBlockerEnabled = true;
	public static boolean hiddenSyntaxesEnabled = true;
	public static boolean customReplacerCommandsEnabled = true;
	public static boolean ipWhitelistEnabled = true;
	public static boolean commandPreprocessEnabled = true;

	/**
	 * Eight module values map to their own flags, for example ANTIVPN to antiVpnEnabled. Any other
	 * value goes to the default branch and reads clientsBlockerEnabled.
	 */
	public static boolean isEnabled(final AdvancedSecurityAPI.Modules module) {
		switch (module) {
			case ANTIVPN:
				return antiVpnEnabled;
			case LOGS_ADMINCOMMANDS:
				return commandPreprocessEnabled;
			case ITEMCONTROL_POTIONS:
				return potionControlEnabled;
			case ITEMCONTROL_ENCHANTS:
				return unsafeEnchantsEnabled;
			case IPWHITELIST:
				return ipWhitelistEnabled;
			case TABCOMPLETE:
				return tabCompleteEnabled;
			case COMMANDS_HIDDENSYNTAXES:
				return hiddenSyntaxesEnabled;
			case COMMANDS_CUSTOM:
				return customReplacerCommandsEnabled;
			default:
				return clientsBlockerEnabled;
		}
	}
}
