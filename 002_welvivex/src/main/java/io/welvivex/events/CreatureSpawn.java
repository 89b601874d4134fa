/*
 * Listens for creature spawns and, for phantoms only, either blocks natural spawning or applies
 * the phantom settings from the vote-sleep config. The config is fetched again on every event
 * rather than cached.
 */
package io.welvivex.events;

import io.welvivex.util.ConfigFile;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Phantom;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class CreatureSpawn implements Listener {

    @EventHandler
    public void onCreatureSpawn(CreatureSpawnEvent e) {
        FileConfiguration sleepConfig = ConfigFile.get(ConfigFile.Files.VOTESLEEP);
        Entity entity = e.getEntity();

        if (entity.getType() != EntityType.PHANTOM) {
            return;
        }

        // Only natural spawns are blocked; phantoms from eggs, spawners or commands skip this and
        // still receive the settings below.
        if (e.getSpawnReason() == CreatureSpawnEvent.SpawnReason.NATURAL && !sleepConfig.getBoolean("phantoms.allowSpawn")) {
            e.setCancelled(true);
            return;
        }

        Phantom phantom = (Phantom) e.getEntity();
        phantom.setSilent(sleepConfig.getBoolean("phantoms.muteSound"));
        phantom.setAI(!sleepConfig.getBoolean("phantoms.disableAI"));
        // Bukkit rejects a health value below zero or above the phantom's maximum health.
        phantom.setHealth(sleepConfig.getDouble("phantoms.spawnHealth"));
        phantom.setGlowing(sleepConfig.getBoolean("phantoms.makeGlow"));

        String phantomName = sleepConfig.getString("phantoms.customName");
        // An empty customName leaves the phantom unnamed; any other value is shown above it at all
        // times.
        if (phantomName.length() > 0) {
            phantom.setCustomName(phantomName);
            phantom.setCustomNameVisible(true);
        }
    }
}
