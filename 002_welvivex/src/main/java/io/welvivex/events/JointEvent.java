/*
 * On each player join, tells players holding the notify permission that an update is available,
 * then restores saved phantom protection through the sleep manager.
 */
package io.welvivex.events;

import io.welvivex.Sleep.SleepManager;
import io.welvivex.VoteSleep;
import io.welvivex.util.PlayerData;
import io.welvivex.util.Util;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JointEvent implements Listener {
    /**
     * These are fetched once, when the listener is constructed, so the plugin's static accessors
     * must be ready before registration.
     */
    final VoteSleep instance = VoteSleep.getInstance();
    final Permission perms = VoteSleep.getPermissions();
    final SleepManager sleepManager = VoteSleep.getSleepManager();

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        if (instance.hasUpdate() && perms.has(player, "sleep.notify"))
            player.sendMessage(Util.color("&bThere is a new update available"));

        // Re-apply the player's stored phantom protection when they join.
        boolean phantomProtection = Boolean.parseBoolean(PlayerData.get(player, "PhantomProtection"));
        // Boolean.parseBoolean yields false for null or any text other than "true"
        // (case-insensitive), so players without stored data keep phantoms.
        if (phantomProtection) {
            sleepManager.disablePhantoms(player);
        }
    }
}
