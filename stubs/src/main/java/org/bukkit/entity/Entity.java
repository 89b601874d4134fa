// Stand-in for the server API's Entity, with the living entity's health, AI and name.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final EntityType type;
    private final Location location;
    private double health = 20;
    private boolean ai = true;
    private boolean silent;
    private boolean glowing;
    private String customName;
    private boolean customNameVisible;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.world();
    }

    /**
     * No range check here; the server API throws for health below zero or above the maximum.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public void setAI(boolean ai) {
        this.ai = ai;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    @Override
    public String toString() {
        return type + " name " + (customNameVisible ? customName : "-") + ", health " + health + ", AI " + ai + ", silent " + silent + ", glowing " + glowing;
    }
}
