/*
 * Drives rain and sunshine in each loaded world named under allowedWorlds each time it runs. A
 * world flagged as raining is cleared once its rain has lasted longer than rain.maxTime seconds. A
 * dry world starts rain, or by chance a thunderstorm, once sunTime.maxTime seconds have passed
 * since it last turned sunny. Start times are stored in RainCommand, and the per-world raining
 * flag is a static map shared with the public static weather helpers.
 */
package io.welvivex.scheduler;

import io.welvivex.commands.RainCommand;
import io.welvivex.util.ConfigFile;

import java.util.HashMap;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;

public class WeatherScheduler implements Runnable {

    static HashMap<World, Boolean> isRaining = new HashMap<>();
    Random rand;
    static FileConfiguration weatherConfig;

    public WeatherScheduler() {
        rand = new Random();
    }

    @Override
    public void run() {

        // The config is read again on every run, so edits apply from the next run.
        weatherConfig = ConfigFile.get(ConfigFile.Files.WEATHER);
        int sunTime = weatherConfig.getInt("sunTime.maxTime");
        int rainTime = weatherConfig.getInt("rain.maxTime");
        boolean rainAllow = weatherConfig.getBoolean("rain.allow");
        boolean thunderAllow = weatherConfig.getBoolean("thunderStorm.allow");
        int thunderChance = weatherConfig.getInt("thunderStorm.chance");

        for (String worldName : weatherConfig.getStringList("allowedWorlds")) {

            World world = Bukkit.getWorld(worldName);
            if (world == null) continue;

            long currentTime = System.currentTimeMillis();
            long lastRainTime = RainCommand.getLastRainTime(world);
            long lastSunTime = RainCommand.getLastSunTime(world);

            if (isRaining.getOrDefault(world, false)) {
                // Times are in milliseconds and maxTime is in seconds. With rainTime 300, rain
                // ends once 300000 ms have passed since the last setLastRainTime.
                if (currentTime > lastRainTime + 1000 * rainTime) {
                    weatherSunny(world);
                }

                continue;
            }

            // With rain disallowed, the world is only flagged, so the next run takes the branch
            // above and clears any weather after rain.maxTime.
            if (!rainAllow) {
                isRaining.put(world, true);
                continue;
            }

            // A storm started some other way is flagged too, so the branch above will later end
            // it.
            if (world.hasStorm()) {
                isRaining.put(world, true);
                continue;
            }

            if (currentTime > lastSunTime + 1000 * sunTime) {

                // nextInt(100) gives 0 to 99, so a chance of 30 wins on 30 of 100 rolls.
                boolean canThunderstorm = thunderChance > rand.nextInt(100);

                if (canThunderstorm && thunderAllow) {
                	weatherThunder(world);
                	// This return ends the whole run, so worlds after this one in the list wait
                	// until the next run.
                	return;
                }
                else {
                	weatherRain(world);
                }
            }
        }
    }

    public static void weatherSunny(World world) {
    	
        RainCommand.setLastSunTime(world);
        isRaining.put(world, false);
        world.setThundering(false);
        world.setStorm(false);
        RainCommand.resetVotes(world);
        // weatherVote is emptied entirely, not only for this world.
        RainCommand.weatherVote.clear();
    }
    
    public static void weatherThunder(World world) {
    	
    	RainCommand.setLastRainTime(world);
        isRaining.put(world, true);
        world.setStorm(true);
        world.setThundering(true);
    }
    
    public static void weatherRain(World world) {
    	
    	RainCommand.setLastRainTime(world);
        isRaining.put(world, true);
        world.setStorm(true);
    }
}
