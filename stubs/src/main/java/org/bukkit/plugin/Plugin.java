// Stand-in for the server API's Plugin.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {

    PluginDescriptionFile getDescription();

    File getDataFolder();

    Logger getLogger();

    String getName();

    boolean isEnabled();
}
