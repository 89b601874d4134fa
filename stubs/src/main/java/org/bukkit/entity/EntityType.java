// Stand-in for the server API's EntityType: a few entity types.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, PHANTOM, ZOMBIE, LIGHTNING
}
