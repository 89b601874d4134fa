/*
 * Runs night-skip voting for each world and keeps a list of players shielded from phantoms. doVote
 * checks the player's world, the night flag, the skipping flag, an earlier vote, an optional item
 * and an optional Vault charge. It then records the vote and either broadcasts how many votes
 * remain or starts the morning skip. Night flags are written by the scheduler through setNight,
 * and all vote and phantom state sits in static collections shared by every instance.
 */
package io.welvivex.Sleep;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import io.welvivex.VoteSleep;
import io.welvivex.util.ConfigFile;
import io.welvivex.util.Methods;
import io.welvivex.util.PlayerData;
import io.welvivex.util.TimeHandler;
import io.welvivex.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class SleepManager {

    /**
     * One flag for the whole server, not one per world: once a skip starts, doVote refuses votes
     * in every world until SleepScheduler clears the flag.
     */
    public static boolean skipping = false;
    public static int votesNeeded = 1;
    public static HashMap<World, Boolean> nightStatus = new HashMap<>();
    /**
     * addVote only puts a vote after hasVoted finds no entry with the same unique id, so each id
     * appears at most once per world.
     */
    public static Multimap<World, Player> sleepVote = ArrayListMultimap.create();
    public static List<Player> phantomsDisabled = new ArrayList<>();

    /**
     * Read when the class is initialized, so ConfigFile must already be set up; VoteSleep.onEnable
     * does that before constructing SleepManager.
     */
    final static FileConfiguration sleepConfig = ConfigFile.get(ConfigFile.Files.VOTESLEEP);
    final static VoteSleep instance = VoteSleep.getInstance();
    /**
     * Captured at construction; econ is null when no economy provider was registered, and doVote
     * then charges nothing.
     */
    private final Economy econ = VoteSleep.getEcon();
    private final Permission perms = VoteSleep.getPermissions();

    public SleepManager(Plugin plugin) {
        // The world list is read once here, so the phantom task ignores later config edits; the
        // task starts at once and repeats every 1200 ticks.
        List<String> allowedWorlds = sleepConfig.getStringList("allowedWorlds");
        // Periodically reset the rest timer of protected players so phantoms don't spawn for them
        new BukkitRunnable() {
            @Override
            public void run() {
                phantomsDisabled.forEach(player -> {
                    World world = player.getWorld();
                    if (allowedWorlds.contains(world.getName())) {
                        player.setStatistic(Statistic.TIME_SINCE_REST, 0);
                    }
                });
            }
        }.runTaskTimer(plugin, 0, 1200);
    }

    /**
     * Each check that fails messages the player and returns before anything is charged or
     * recorded.
     */
    public void doVote(World world, Player player) {
        VoteSleep instance = VoteSleep.getInstance();
        Permission perms = VoteSleep.getPermissions();

        String prefix = sleepConfig.getString("messages.prefix");
        boolean foundWorld = false;
        for (String worldName : sleepConfig.getStringList("allowedWorlds")) {
            if (player.getWorld().getName().equals(worldName)) {
                foundWorld = true;
            }
        }
        if (!foundWorld) {
            Methods.playerMessage(player, prefix + sleepConfig.getString("messages.notallowed"));
            return;
        }

        if (!isNight(world)) {
            Methods.playerMessage(player, prefix + sleepConfig.getString("messages.nightOnly"));
            return;
        }

        if (skipping) {
            Methods.playerMessage(player, prefix + sleepConfig.getString("messages.morningSkipStill"));
            return;
        }

        if (hasVoted(world, player)) {
            Methods.playerMessage(player, Util.color(prefix + sleepConfig.getString("messages.voteOnce")));
            return;
        }

        // Players with sleep.immunity skip the item rule; the item is only checked with
        // containsAtLeast and is never removed.
        if (sleepConfig.getBoolean("itemRequired") && !perms.has(player, "sleep.immunity")) {
            String categoryItem = sleepConfig.getString("itemNeeded");
            if (categoryItem == null) {
                categoryItem = "WHITE_BED";
            }
            // Material.matchMaterial returns null for a name it does not know, and requireNonNull
            // then throws instead of refusing the vote.
            ItemStack itemAdding =  new ItemStack(Objects.requireNonNull(Material.matchMaterial(categoryItem)), 1);
            if (!player.getInventory().containsAtLeast(itemAdding, 1)) {
                Methods.playerMessage(player, prefix + sleepConfig.getString("messages.itemMissing"));
                return;
            }
        }

        // Charging is skipped with sleep.cost.bypass; a cost of 0 or less is never withdrawn and
        // sends no charged message.
        if (econ != null && !perms.has(player, "sleep.cost.bypass")) {
            double amount = sleepConfig.getDouble("cost");
            if (!econ.has(player, amount)) {
                Methods.playerMessage(player, prefix + sleepConfig.getString("messages.broke"));
                return;
            } else if (amount > 0) {
                econ.withdrawPlayer(player, amount);
                String charged = "" + sleepConfig.getString("messages.charged");
                Methods.playerMessage(player, prefix + charged.replace("%cost%", "" + amount));
            }
        }

        votesNeeded = getVotesNeeded(world);

        addVote(world, player);

        boolean godVote = perms.has(player, "sleep.god");

        // Example: 10 players at votePercentage 50 need 5; on the second vote the local shadowing
        // value is 5 - 2 = 3 votes still missing. A sleep.god voter goes straight to the skip.
        if (votesNeeded > getVoteCount(world) && !godVote) {
            int votesNeeded = getVotesNeeded(world) - getVoteCount(world);

            String voteMessage = sleepConfig.getString("messages.votesNeeded").replace("%votes%", "" + votesNeeded);
            for (Player onlinePlayer : player.getWorld().getPlayers()) {
                Methods.playerMessage(onlinePlayer, prefix + voteMessage);
            }
        } else {
            skipping = true;

            if (sleepConfig.getBoolean("smoothSleep.enabled")) {
                new TimeHandler(instance, world);
            } else {
                world.setTime(sleepConfig.getInt("morningTime"));
            }

            // Clears the world's votes at once, so they are gone even before the scheduler's
            // morning reset.
            resetVotes(world);

            for (Player onlinePlayer : player.getWorld().getPlayers()) {
                if (godVote) {
                    Methods.playerMessage(onlinePlayer, prefix + sleepConfig.getString("messages.voteGod"));
                } else {
                    Methods.playerMessage(onlinePlayer, prefix + sleepConfig.getString("messages.morningSkip"));
                }
            }
        }
    }

    public boolean arePhantomsDisabled(Player player) {
        return phantomsDisabled.contains(player);
    }

    public void disablePhantoms(Player player) {
        PlayerData.set(player, "PhantomProtection", "true");
        phantomsDisabled.add(player);
    }

    public void enablePhantoms(Player player) {
        PlayerData.set(player, "PhantomProtection", "false");
        phantomsDisabled.remove(player);
    }

    /**
     * Returns the live static list itself, so changes made by callers also change what the phantom
     * task walks.
     */
    public List<Player> getPhantomPlayers() {
        return phantomsDisabled;
    }

    /**
     * A world never passed to setNight has no entry; unboxing the null throws
     * NullPointerException, which the catch turns into false.
     */
    public boolean isNight(World world) {
        try {
            if (!nightStatus.get(world)) {
                return false;
            } else {
                return nightStatus.get(world);
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void setNight(World world, Boolean status) {
        nightStatus.put(world, status);
    }

    /**
     * Rounds the configured percentage of the world's players to the nearest whole vote, with a
     * floor of one. Example: 4 players at 50 gives 2; 1 player at 30 gives 0.3, which rounds to 0
     * and is then raised to 1.
     */
    public static int getVotesNeeded(World world) {
        int totalPlayers = 0;
        for (Player ignored : world.getPlayers()) {
            totalPlayers += 1;
        }
        double votePercentage = sleepConfig.getInt("votePercentage") * 0.01;
        int needed = (int) Math.round(totalPlayers * votePercentage);
        if (needed == 0) {needed = 1;}
        return needed;
    }

    public static int getVoteCount(World world) {
        if (sleepVote.keySet().contains(world)) {
            return sleepVote.get(world).size();
        } else {
            return 0;
        }
    }

    /**
     * Players are compared by unique id, so a rejoined player is still known.
     */
    public static boolean hasVoted(World world, Player player) {
        if (sleepVote.keySet().contains(world)) {
            for (Player onlinePlayer : sleepVote.get(world)) {
                if (onlinePlayer.getUniqueId().equals(player.getUniqueId())) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Ignores a second vote with the same unique id, so callers need not check hasVoted first.
     */
    public static void addVote(World world, Player player) {
        if (hasVoted(world, player)) {
            return;
        }
        sleepVote.put(world, player);
    }

    /**
     * Guava's get returns a live view, so clearing it removes the world's entries; a world with no
     * votes yields an empty view and nothing changes.
     */
    public static void resetVotes(World world) {
        sleepVote.get(world).clear();
    }
}
