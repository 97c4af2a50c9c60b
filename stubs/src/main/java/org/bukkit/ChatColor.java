// Stand-in of the server API: colour codes.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    /** Turns the given character into '§' where a colour or format code follows it. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "§");
    }
}
