// Stand-in for the server API's Phantom.
package org.bukkit.entity;

import org.bukkit.Location;

public class Phantom extends Entity {

    public Phantom(Location location) {
        super(EntityType.PHANTOM, location);
    }
}
