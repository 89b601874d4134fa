/*
 * Runs every tick and drives the night flag of each allowed world. When a world's time falls back
 * into the morningTime to nightTime span, it greets players, clears votes and marks day. When the
 * time reaches nightTime, it announces the vote threshold and marks night. Both changes clear
 * SleepManager's shared skipping flag.
 */
package io.welvivex.Sleep;

import io.welvivex.VoteSleep;
import io.welvivex.util.ConfigFile;
import io.welvivex.util.Methods;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class SleepScheduler implements Runnable {
    /**
     * Read when this class is initialized, so VoteSleep must already have built the manager.
     */
    private final static SleepManager sleepManager = VoteSleep.getSleepManager();
    public static boolean night = false;
    private static boolean active = false;

    @Override
    public void run() {
        FileConfiguration sleepConfig = ConfigFile.get(ConfigFile.Files.VOTESLEEP);

        int morningTime = sleepConfig.getInt("morningTime");
        int nightTime = sleepConfig.getInt("nightTime");
        String prefix = sleepConfig.getString("messages.prefix");

        for (String worldName : sleepConfig.getStringList("allowedWorlds")) {
            World world = Bukkit.getWorld(worldName);
            boolean night = sleepManager.isNight(world);
            if (world == null) {continue;}
            long currentTime = world.getTime();
            // Example with morningTime 0 and nightTime 13000: a world flagged night that reports
            // time 500 is reset to day, whether it got there through a skip or by the clock.
            if (currentTime >= morningTime && currentTime < nightTime && night) {
                for (Player onlinePlayer : world.getPlayers()) {
                    Methods.playerMessage(onlinePlayer, prefix + sleepConfig.getString("messages.morningGreeting"));
                }

                SleepManager.resetVotes(world);
                sleepManager.setNight(world, false);
                SleepManager.skipping = false;
            }

            // Night is only announced once the scheduler has already run, so a plugin start at night stays silent
            if (currentTime >= nightTime && !night && active) {
                int votesNeeded = SleepManager.getVotesNeeded(world);
                for (Player onlinePlayer : world.getPlayers()) {
                    Methods.playerMessage(onlinePlayer, prefix + sleepConfig.getString("messages.nightBegins").replace("%votes%", "" + votesNeeded));
                }
                sleepManager.setNight(world, true);
                active = true;
                SleepManager.skipping = false;
            }

            // active is one flag for all worlds and turns true after the first listed world, so on
            // the first run only that world's night announcement is held back.
            if (!active) {
                active = true;
            }
        }
    }

    public static SleepManager getSleepManager() {
        return sleepManager;
    }
}
