/*
 * Speeds a world through the night: each instance schedules itself to run every tick and advances
 * the world clock by the configured smoothSleep.rate until the time falls inside the morningTime
 * to nightTime window, then cancels itself.
 */
package io.welvivex.util;

import io.welvivex.VoteSleep;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

public class TimeHandler extends BukkitRunnable {

    private final VoteSleep instance;
    private final World world;

    public TimeHandler(VoteSleep instance, World world) {
        this.instance = instance;
        this.world = world;

        // Starts one tick after construction and repeats every tick, so creating the object is
        // enough to start it.
        runTaskTimer(instance, 1L, 1L);
    }

    @Override
    public void run() {
        FileConfiguration sleepConfig = ConfigFile.get(ConfigFile.Files.VOTESLEEP);

        long time = world.getTime();

        double timeRate = sleepConfig.getDouble("smoothSleep.rate");
        int morningTime = sleepConfig.getInt("morningTime");
        int nightTime = sleepConfig.getInt("nightTime");

        if (time >= morningTime && time < nightTime) {
            Bukkit.getServer().getScheduler().runTaskLater(instance, () -> {

            }, 20L);
            cancel();
        } else {
            // The rate is truncated, so 50.7 advances the clock 50 ticks per server tick.
            world.setTime(time + (long) timeRate);
        }
    }
}
