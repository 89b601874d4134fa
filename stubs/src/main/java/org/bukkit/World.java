// Stand-in for the server API's World: time, weather, lightning, explosions and spawns, with their events.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Phantom;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.weather.LightningStrikeEvent;
import org.bukkit.event.weather.WeatherChangeEvent;

public class World {

    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private long time;
    private boolean storm;
    private boolean thundering;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = Math.floorMod(time, 24000L);
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        if (storm != this.storm && !Bukkit.getPluginManager().callEvent(new WeatherChangeEvent(this, storm)).isCancelled()) {
            this.storm = storm;
        }
    }

    public boolean isThundering() {
        return thundering;
    }

    /**
     * Sets the flag with no event here, unlike the server API, which first calls a
     * ThunderChangeEvent.
     */
    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(player -> player.getWorld() == this).toList();
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /**
     * Only prints and returns true here, while the server API's explosion breaks blocks and hurts
     * entities.
     */
    public boolean createExplosion(Location location, float power, boolean setFire) {
        Bukkit.getServer().print("Explosion in " + name + " at " + location + " with power " + power + (setFire ? " and fire" : ""));
        return true;
    }

    public Entity strikeLightning(Location location) {
        Entity lightning = new Entity(EntityType.LIGHTNING, location);
        Bukkit.getServer().print("Lightning strikes " + name + " at " + location);
        Bukkit.getPluginManager().callEvent(new LightningStrikeEvent(this, lightning));
        return lightning;
    }

    public Entity spawnEntity(Location location, EntityType type, CreatureSpawnEvent.SpawnReason reason) {
        Entity entity = type == EntityType.PHANTOM ? new Phantom(location) : new Entity(type, location);
        if (Bukkit.getPluginManager().callEvent(new CreatureSpawnEvent(entity, reason)).isCancelled()) {
            return null;
        }
        entities.add(entity);
        return entity;
    }
}
