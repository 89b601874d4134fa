/*
 * Handles the /sleep command for players: with no arguments it casts a vote to skip the night in
 * the player's current world through the shared SleepManager, and with "protection" it toggles
 * whether phantoms are disabled for that player, gated by the sleep.protection permission. Replies
 * are the config prefix joined to a named message key. Non-player senders and unknown subcommands
 * get no reply, and every path returns true so Bukkit never prints the usage text.
 */
package io.welvivex.commands;

import io.welvivex.Sleep.SleepManager;
import io.welvivex.VoteSleep;
import io.welvivex.util.ConfigFile;
import io.welvivex.util.Methods;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class SleepCommand implements CommandExecutor {

    /**
     * Static, so the config object is fetched once when the class initialises and is shared by
     * every instance.
     */
    static final FileConfiguration sleepConfig = ConfigFile.get(ConfigFile.Files.VOTESLEEP);
    private final VoteSleep instance = VoteSleep.getInstance();
    final Permission perms = VoteSleep.getPermissions();
    final SleepManager sleepManager = VoteSleep.getSleepManager();

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {

        // Guards against this executor being registered for another command name; the comparison
        // is case-sensitive.
        if (!command.getName().equals("sleep")) {
            return true;
        }

        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (args.length > 0) {
                String prefix = sleepConfig.getString("messages.prefix");

                switch (args[0].toLowerCase()) {
                    case "protection":
                        if (perms.has(player, "sleep.protection")) {
                            // The current state picks the direction, so each use flips it; the
                            // reply is sent before enabling but after disabling.
                            boolean isDisabled = sleepManager.arePhantomsDisabled(player);
                            if (isDisabled) {
                                Methods.playerMessage(player, prefix + sleepConfig.getString("messages.phantomsEnabled"));
                                sleepManager.enablePhantoms(player);
                            } else {
                                sleepManager.disablePhantoms(player);
                                Methods.playerMessage(player, prefix + sleepConfig.getString("messages.phantomsDisabled"));
                            }
                        } else {
                            Methods.playerMessage(player, prefix + sleepConfig.getString("messages.noperms"));
                        }
                        break;
                }
            } else {
                sleepManager.doVote(player.getWorld(), player);
                return true;
            }
        }

        return true;
    }
}
