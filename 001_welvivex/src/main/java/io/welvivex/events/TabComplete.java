/*
 * Supplies tab completions for the weathercontrol command. It offers the reload subcommand only to
 * players who hold weathercontrol.reload, filtered by what they have typed in the first argument.
 */
package io.welvivex.events;

import io.welvivex.WeatherControl;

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
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {

        // Console and other non-player senders skip the switch and get null.
        if (sender instanceof Player player) {
        	
        	Permission perms = WeatherControl.getPermissions();
            
            switch (cmd.getName().toLowerCase()) {
            	case "weathercontrol" -> {
            		List<String> menuSort = new ArrayList<>();
            		if (perms.has(player, "weathercontrol.reload")) menuSort.add("reload");
            		// Only args[0] is matched. With the permission, typing "re" yields [reload]
            		// and typing "x" yields an empty list; without the permission the list is
            		// always empty.
            		return StringUtil.copyPartialMatches(args[0], menuSort, new ArrayList<>());      		
            	}
            }
        }
        // Returning null leaves completion to the server's default behaviour.
        return null;
    }
}
