/*
 * Reacts to weather events in worlds named under allowedWorlds in the weather config. When rain
 * starts, it tells every player in that world how many votes are needed to skip it; when rain
 * stops, it sends the skip message. Lightning there may randomly cause an explosion. The config is
 * fetched once in the constructor, and both handlers share it and a single Random.
 */
package io.welvivex.events;

import io.welvivex.commands.RainCommand;
import io.welvivex.util.ConfigFile;
import io.welvivex.util.Methods;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.LightningStrikeEvent;
import org.bukkit.event.weather.WeatherChangeEvent;

public class WeatherChange implements Listener {

    final FileConfiguration weatherConfig;
    long lastRainTime = 0L;
    Random rand;

    public WeatherChange() {
        weatherConfig = ConfigFile.get(ConfigFile.Files.WEATHER);
        rand = new Random();
    }

    @EventHandler
    public void onWeatherChange(WeatherChangeEvent e) {

        boolean allowedHere = false;

        World world = e.getWorld();

        // A name whose world isn't loaded gives null from Bukkit.getWorld, which never equals the
        // event's world, so it never allows the event.
        for (String worldName : weatherConfig.getStringList("allowedWorlds")) {
            World selectedWorld = Bukkit.getWorld(worldName);

            if (selectedWorld == world) allowedHere = true;
        }

        if (!allowedHere) return;

        String prefix = weatherConfig.getString("messages.prefix");

        // toWeatherState is true when the world is turning to rain and false when it is clearing.
        if (e.toWeatherState()) {
            // The vote count comes from RainCommand for this world and replaces %votes% in the
            // rainBegins text.
            int votesNeeded = RainCommand.getVotesNeeded(world);
            String rainBegins = weatherConfig.getString("messages.rainBegins").replace("%votes%", votesNeeded + "");
            for (Player onlinePlayer : world.getPlayers()) {
                Methods.playerMessage(onlinePlayer, prefix + rainBegins);
            }
        } else {
            String rainSkip = weatherConfig.getString("messages.rainSkip");
            for (Player onlinePlayer : world.getPlayers()) {
                Methods.playerMessage(onlinePlayer, prefix + rainSkip);
            }
        }
    }

    @EventHandler
    public void lightningStrike(LightningStrikeEvent e) {
        boolean allowedHere = false;

        World world = e.getWorld();

        for (String worldName : weatherConfig.getStringList("allowedWorlds")) {
            World selectedWorld = Bukkit.getWorld(worldName);

            if (selectedWorld == world) allowedHere = true;
        }

        if (!allowedHere) return;

        double superLightningChance = weatherConfig.getDouble("thunderStorm.superLightning.chance");
        double superExplosionRadius = weatherConfig.getDouble("thunderStorm.superLightning.explosionRadius");

        if (superLightningChance > 0) {
            // chance is a percentage with two decimal places of precision
            double chanceRoll = rand.nextInt(10000);
            // nextInt(10000) gives 0 to 9999, and the chance is scaled by 100. A chance of 2.5
            // therefore wins on rolls 0 to 249, which is 250 in 10000, or 2.5%.
            boolean canHaveSuperLightning = chanceRoll < superLightningChance * 100;

            if (canHaveSuperLightning) {
                // The configured radius is narrowed to float, and the true argument lets the
                // explosion set fires.
                e.getWorld().createExplosion(e.getLightning().getLocation(), (float) superExplosionRadius, true);
            }
        }
    }
}
