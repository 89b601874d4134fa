/*
 * Stores per-player string values in the player's persistent data container, each under a
 * NamespacedKey built from the plugin and the given key, so values are saved with the player's
 * data. A missing key and a cleared value both read back as empty through get.
 */
package io.welvivex.util;

import io.welvivex.VoteSleep;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class PlayerData {

    private static final VoteSleep instance = VoteSleep.getInstance();

    public static void set(Player player, String key, String value) {
        PersistentDataContainer Data = player.getPersistentDataContainer();

        Data.set(new NamespacedKey(instance, key), PersistentDataType.STRING, value);
    }

    /**
     * Unlike remove, this keeps the key present, so has still returns true afterwards.
     */
    public static void reset(Player player, String key) {
        PersistentDataContainer Data = player.getPersistentDataContainer();
        Data.set(new NamespacedKey(instance, key), PersistentDataType.STRING, "");
    }

    public static void remove(Player player, String key) {
        PersistentDataContainer Data = player.getPersistentDataContainer();
        Data.remove(new NamespacedKey(instance, key));
    }

    public static boolean has(Player player, String key) {
        PersistentDataContainer Data = player.getPersistentDataContainer();
        return Data.has(new NamespacedKey(instance, key), PersistentDataType.STRING);
    }

    public static String get(Player player, String key) {
        PersistentDataContainer Data = player.getPersistentDataContainer();
        // Checking has first avoids getting null back for an absent key.
        if (!has(player, key)) {
            return "";
        }
        String getPlayerData = Data.get(new NamespacedKey(instance, key), PersistentDataType.STRING);
        // A stored single space is treated as cleared and returned as empty.
        if (getPlayerData.equals(" ")) {
            getPlayerData = "";
        }
        return getPlayerData;
    }
}
