/*
 * Handles /weathercontrol, whose only active subcommand is "reload", matched case-insensitively. A
 * player must hold weather.reload and receives a confirmation, while any other sender reloads
 * without a permission check. Every config file is then reloaded and the confirmation is logged.
 * An empty argument list or any other subcommand does nothing, but the command still reports
 * success.
 */
package io.welvivex.commands;

import io.welvivex.WeatherControl;
import io.welvivex.util.ConfigFile;
import io.welvivex.util.Methods;
import io.welvivex.util.Util;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class WeatherControlCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, Command cmd, @NotNull String label, String[] args) {
        if (!cmd.getName().equalsIgnoreCase("weathercontrol")) {
            return true;
        }

        // An empty argument list leaves args[0] absent, so it returns before the switch.
        if (args.length == 0) {
            return true;
        }

        WeatherControl instance = WeatherControl.getInstance();
        Permission perms = WeatherControl.getPermissions();
        FileConfiguration weatherConfig = ConfigFile.get(ConfigFile.Files.WEATHER);
        // The prefix and messages come from the configuration fetched before the reload runs.
        String prefix = weatherConfig.getString("messages.prefix");

        switch (args[0].toLowerCase()) {
            case "reload":
                // Only players are permission-checked, so the console can always reload.
                if (sender instanceof Player player) {
                    if (!perms.has(player, "weather.reload")) {
                        Methods.playerMessage(player, prefix + weatherConfig.getString("messages.noperms"));
                        return true;
                    }
                    // The player is told of the reload before ConfigFile.reloadAll runs, so the
                    // message shows even if reloading later fails.
                    Methods.playerMessage(player, prefix + weatherConfig.getString("messages.configReloaded"));
                }
                ConfigFile.reloadAll();
                instance.getLogger().info(Util.color(prefix + weatherConfig.getString("messages.configReloaded")));
            default:
                break;
        }

        return true;
    }
}
