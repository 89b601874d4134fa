/*
 * Supplies tab completions for /votesleep and /sleep, offering each subcommand only to players who
 * hold its permission. Candidates are filtered by what the player has typed so far via
 * StringUtil.copyPartialMatches, which fills the empty result list and returns it.
 */
package io.welvivex.events;

import io.welvivex.VoteSleep;

import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

public class TabComplete implements TabCompleter {

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String alias, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            Permission perms = VoteSleep.getPermissions();

            List<String> availableArguments = new ArrayList<>();

            // Any other command name leaves the switch and gets null.
            switch (cmd.getName().toLowerCase()) {
                case "votesleep":
                    List<String> menuSort = new ArrayList<>();

                    if (perms.has(player, "sleep.reload")) {
                        menuSort.add("reload");
                    }

                    // Matching is a case-insensitive prefix test, so "RE" suggests reload; without
                    // the permission the list is empty and nothing is suggested.
                    return StringUtil.copyPartialMatches(args[0], menuSort, availableArguments);
                case "sleep":
                    List<String> sleepSort = new ArrayList<>();

                    if (perms.has(player, "sleep.protection")) {
                        sleepSort.add("protection");
                    }

                    return StringUtil.copyPartialMatches(args[0], sleepSort, availableArguments);
            }
        }
        // Returning null lets Bukkit fall back to its default completion of online player names,
        // which is also what non-player senders get.
        return null;
    }
}
