package io.welvivex.util;

import org.bukkit.plugin.Plugin;

/**
 * bStats metrics. The plugin jars pack bStats relocated into the io.welvivex package.
 */
public class Metrics extends org.bstats.bukkit.Metrics {

    public Metrics(Plugin plugin, int serviceId) {
        super(plugin, serviceId);
    }
}
