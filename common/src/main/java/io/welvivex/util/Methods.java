/*
 * Sends a player a message after Util.color translates its colour codes.
 */
package io.welvivex.util;

import org.bukkit.entity.Player;

public class Methods {

    public static void playerMessage(Player player, String message) {
        player.sendMessage(Util.color(message));
    }
}
