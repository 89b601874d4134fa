/*
 * Handles /votesleep, whose only subcommand, reload, reloads every config file through ConfigFile
 * and logs the configured reload message to the server log. Players need the sleep.reload
 * permission, while other senders are not checked.
 */
package io.welvivex.commands;

import io.welvivex.VoteSleep;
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

public class VoteSleepCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, Command cmd, @NotNull String label, String[] args) {

        if (!cmd.getName().equalsIgnoreCase("votesleep")) {
            return true;
        }

        // A bare /votesleep does nothing and still returns true, so no usage text appears.
        if (args.length == 0) {
            return true;
        }

        VoteSleep instance = VoteSleep.getInstance();
        Permission perms = VoteSleep.getPermissions();
        FileConfiguration sleepConfig = ConfigFile.get(ConfigFile.Files.VOTESLEEP);
        // The prefix and messages are read from the config as it was before the reload, so the
        // reply and the log line use the old values.
        String prefix = sleepConfig.getString("messages.prefix");

        switch (args[0].toLowerCase()) {
            case "reload":
                // Only players are permission-checked and sent a reply; any other sender falls
                // straight through to the reload.
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    if (!perms.has(player, "sleep.reload")) {
                        Methods.playerMessage(player, prefix + sleepConfig.getString("messages.noperms"));
                        return true;
                    }

                    Methods.playerMessage(player, prefix + sleepConfig.getString("messages.configReloaded"));
                }

                ConfigFile.reloadAll();
                // Logged for every reload that gets this far, including ones started by a player.
                instance.getLogger().info(Util.color(prefix + sleepConfig.getString("messages.configReloaded")));
                break;
        }

        return true;
    }
}
