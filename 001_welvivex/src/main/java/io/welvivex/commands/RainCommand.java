/*
 * Handles /rain, which lets a player in an allowed world vote to end the storm there. A vote is
 * refused outside allowed worlds, when it is not storming, while a clear is running, or when the
 * player has already voted. Otherwise the player may be charged through Vault before the vote is
 * counted. Once the world's vote count reaches a percentage of its players, or the voter has
 * weather.god, storm and thunder are cleared and that world's votes are reset. Votes, the
 * threshold, the skipping flag and per-world rain and sun timestamps are public static state
 * shared across all callers.
 */
package io.welvivex.commands;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import io.welvivex.WeatherControl;
import io.welvivex.util.ConfigFile;
import io.welvivex.util.Methods;
import io.welvivex.util.Util;

import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class RainCommand implements CommandExecutor {

    /**
     * Set to true only during the clearing block of onCommand and set back to false at its end;
     * any vote made while it is true is refused.
     */
    public static boolean skipping = false;
    public static int votesNeeded = 1;
    /**
     * Maps each world to a timestamp in epoch milliseconds from System.currentTimeMillis; the
     * getter returns 0 for a world with no entry.
     */
    public static HashMap<World, Long> lastRainTime = new HashMap<>();
    public static HashMap<World, Long> lastSunTime = new HashMap<>();
    /**
     * Votes are keyed by world. Players are compared by unique id in hasVoted, so a player counts
     * at most once per world, also after rejoining.
     */
    public static Multimap<World, Player> weatherVote = ArrayListMultimap.create();

    /**
     * Read once, when the class is first initialized, so ConfigFile must already be set up.
     */
    static FileConfiguration weatherConfig = ConfigFile.get(ConfigFile.Files.WEATHER);

    /**
     * Copied at construction; null when no economy was hooked, and the whole charging block is
     * then skipped.
     */
    private final Economy econ = WeatherControl.getEcon();

    private final Permission perms = WeatherControl.getPermissions();

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        if (!command.getName().equals("rain")) {
            return true;
        }

        // A sender that is not a player gets no reply, but the command still reports success.
        if (sender instanceof Player player) {
            Permission perms = WeatherControl.getPermissions();

            String prefix = weatherConfig.getString("messages.prefix");

            boolean foundWorld = false;

            // Exact, case-sensitive match of the world name against allowedWorlds; an empty list
            // rejects every world.
            for (String worldName : weatherConfig.getStringList("allowedWorlds")) {
                if (player.getWorld().getName().equals(worldName)) {
                    foundWorld = true;
                }
            }

            if (!foundWorld) {
                Methods.playerMessage(player, prefix + weatherConfig.getString("messages.notallowed"));
                return true;
            }

            World world = player.getWorld();

            if (!world.hasStorm()) {
                Methods.playerMessage(player, prefix + weatherConfig.getString("messages.rainOnly"));
                return true;
            }
            if (skipping) {
                Methods.playerMessage(player, prefix + weatherConfig.getString("messages.rainSkipStill"));
                return true;
            }

            // Checked before payment, so a repeat voter is never charged twice.
            if (hasVoted(world, player)) {
                Methods.playerMessage(player, Util.color(prefix + weatherConfig.getString("messages.voteOnce")));
                return true;
            }

            if (econ != null) {
                if (!perms.has(player, "weather.cost.bypass")) {
                    // A player is refused only if econ.has reports too little money; the
                    // withdrawal and message happen only when the cost is positive. For a cost of
                    // 5.0, "%cost%" becomes "5.0".
                    double amount = weatherConfig.getDouble("cost");
                    if (!econ.has(player, amount)) {
                        Methods.playerMessage(player, prefix + weatherConfig.getString("messages.broke"));
                        return true;
                    }

                    if (amount > 0) {
                        econ.withdrawPlayer(player, amount);
                        // Appending "" turns a missing message into the text "null", so the
                        // replace call does not throw.
                        String charged = weatherConfig.getString("messages.charged") + "";
                        Methods.playerMessage(player, prefix + charged.replace("%cost%", amount + ""));
                    }
                }
            }

            // The threshold is recomputed from the world's current player count on every vote, so
            // players joining or leaving change it.
            votesNeeded = getVotesNeeded(world);
            addVote(world, player);

            boolean godVote = perms.has(player, "weather.god");

            // Example: 10 players at 50 percent need 5 votes. After the third vote, "%votes%"
            // becomes 2 and the message goes to every player in that world.
            if (votesNeeded > getVoteCount(world) && !godVote) {
                int votesNeeded = getVotesNeeded(world) - getVoteCount(world);
                String voteMessage = weatherConfig.getString("messages.votesNeeded");
                voteMessage = voteMessage.replace("%votes%", votesNeeded + "");
                for (Player onlinePlayer : player.getWorld().getPlayers()) {
                    Methods.playerMessage(onlinePlayer, prefix + voteMessage);
                }
                return true;
            }

            // Clearing both thunder and storm ends the rain. Votes are reset so the next storm
            // starts counting from zero.
            skipping = true;
            world.setThundering(false);
            world.setStorm(false);
            resetVotes(world);

            if (godVote) {
                for (Player onlinePlayer : world.getPlayers()) {
                    Methods.playerMessage(onlinePlayer, prefix + weatherConfig.getString("messages.voteGod"));
                }
            }

            skipping = false;
        }

        return true;
    }

    /**
     * Counts the world's players, then applies votePercentage as a whole-number percent and rounds
     * half up. For example, 3 players at 50 percent give 1.5, which rounds to 2. A result of 0,
     * such as 1 player at 10 percent, is raised to 1, so at least one vote is always needed.
     */
    public static int getVotesNeeded(World world) {
        int totalPlayers = 0;

        for (Player player : world.getPlayers()) {
            ++totalPlayers;
        }

        double votePercentage = RainCommand.weatherConfig.getInt("votePercentage") * 0.01;

        int votesNeeded = (int)Math.round(totalPlayers * votePercentage);

        if (votesNeeded == 0) {
            votesNeeded = 1;
        }

        return votesNeeded;
    }

    public static int getVoteCount(World world) {
        if (weatherVote.keySet().contains(world)) {
            return weatherVote.get(world).size();
        }
        return 0;
    }

    /**
     * Compares by unique id instead of object identity, so a new Player object for the same player
     * after a rejoin still matches.
     */
    public static boolean hasVoted(World world, Player player) {
        if (weatherVote.keySet().contains(world)) {
            for (Player onlinePlayer : weatherVote.get(world)) {
                if (onlinePlayer.getUniqueId().equals(player.getUniqueId())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Skips the put when the player already voted in this world, keeping at most one entry per
     * player per world.
     */
    public static void addVote(World world, Player player) {
        if (!hasVoted(world, player)) {
            weatherVote.put(world, player);
        }
    }

    /**
     * Guava's get returns a live view of the world's votes, so clearing it removes them from the
     * multimap; for a world with no votes this does nothing.
     */
    public static void resetVotes(World world) {
        weatherVote.get(world).clear();
    }

    public static long getLastRainTime(World world) {
        if (lastRainTime.keySet().contains(world)) {
            return lastRainTime.get(world);
        }
        return 0;
    }
    /**
     * Records the current time for the world, replacing any earlier entry.
     */
    public static void setLastRainTime(World world) {
        if (lastRainTime.keySet().contains(world)) {
            lastRainTime.remove(world);
        }
        lastRainTime.put(world, System.currentTimeMillis());
    }
    public static long getLastSunTime(World world) {
        if (lastSunTime.keySet().contains(world)) {
            return lastSunTime.get(world);
        }
        return 0;
    }
    public static void setLastSunTime(World world) {
        if (lastSunTime.keySet().contains(world)) {
            lastSunTime.remove(world);
        }
        lastSunTime.put(world, System.currentTimeMillis());
    }
}
