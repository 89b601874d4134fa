/*
 * Wraps ChatColor's colour-code translation with '&' as the marker.
 */
package io.welvivex.util;

import org.bukkit.ChatColor;

public class Util {

    /**
     * Translates the &-colour codes.
     */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
