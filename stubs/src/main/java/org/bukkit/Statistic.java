// Stand-in for the server API's Statistic.
package org.bukkit;

public enum Statistic {
    TIME_SINCE_REST
}
