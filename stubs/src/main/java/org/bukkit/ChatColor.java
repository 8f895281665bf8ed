// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit;

public final class ChatColor {
    public static final char COLOR_CHAR = '\u00A7';

    /** Turns altColorChar followed by a colour or format code (0-9, a-f, k-o, r) into the section sign form. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] b = text.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(b[i + 1]) > -1) {
                b[i] = COLOR_CHAR;
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }
}
