/*
 * On each player join, tells players holding sleep.notify that a plugin update is available, and
 * re-applies phantom protection for players whose stored PhantomProtection flag is true.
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

public class JoinEvent implements Listener {

    final VoteSleep instance = VoteSleep.getInstance();
    final Permission perms = VoteSleep.getPermissions();
    final SleepManager sleepManager = VoteSleep.getSleepManager();

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();

        if (instance.hasUpdate()) {
            if (perms.has(player, "sleep.notify")) {
                player.sendMessage(Util.color("&8[VoteSleep] &7There is a new update available &b&nhttps://www.spigotmc.org/resources/vote-sleep.106021/"));
            }
        }

        // parseBoolean accepts "true" in any letter case and yields false for anything else,
        // including the value PlayerData returns for a missing key, so unmarked players keep
        // phantoms enabled.
        boolean phantomProtection = Boolean.parseBoolean(PlayerData.get(player, "PhantomProtection"));
        if (phantomProtection) {
            sleepManager.disablePhantoms(player);
        }
    }
}
