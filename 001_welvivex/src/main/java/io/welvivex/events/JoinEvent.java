/*
 * Tells each joining player who holds the weather.notify permission that an update is available.
 * It reads the update flag from the shared plugin instance and checks the permission node through
 * the Vault permission service.
 */
package io.welvivex.events;

import io.welvivex.WeatherControl;
import io.welvivex.util.Util;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinEvent implements Listener {

    /**
     * Both fields are filled when the listener is constructed, so the plugin instance and the
     * permission service must already be set up by then.
     */
    final WeatherControl instance = WeatherControl.getInstance();
    final Permission perms = WeatherControl.getPermissions();

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        if (instance.hasUpdate()) {
            if (perms.has(player, "weather.notify")) {
                player.sendMessage(Util.color("&8[WeatherControl] &7There is a new update available &b&nhttps://www.spigotmc.org/resources/weather-control.106219/"));
            }
        }
    }
}
