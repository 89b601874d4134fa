// Stand-in for the server API's Material: a few item types.
package org.bukkit;

public enum Material {
    WHITE_BED, STONE;

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
