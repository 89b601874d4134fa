// Stand-in for the server API's PluginManager: loads plug-ins from their jars or classes folders, enables them and calls their event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

    private record Handler(Listener listener, Method method) {
    }

    private final Server server;
    private final File folder;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Registers every public annotated method with no priority order and no ignoreCancelled check,
     * unlike the server API.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    /**
     * Returns the event to the caller; the server API's callEvent returns nothing.
     */
    public <T extends Event> T callEvent(T event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    server.print("Could not pass " + event.getClass().getSimpleName() + " to " + handler.listener().getClass().getName() + ": " + (e.getCause() == null ? e : e.getCause()));
                }
            }
        }
        return event;
    }

    public void loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) {
                        return loaded;
                    }
                    try {
                        return findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            PluginDescriptionFile description = new PluginDescriptionFile(new Yaml().load(in));
            enablePlugin(loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class).getConstructor().newInstance(), description);
        }
    }

    public void enablePlugin(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(server, description, new File(folder, description.getName()));
        plugins.put(description.getName(), plugin);
        try {
            plugin.onEnable();
            plugin.setEnabled(true);
        } catch (Throwable e) {
            plugin.getLogger().severe("Error occurred while enabling " + description.getName() + ": " + e);
        }
    }

    /**
     * Leaves the plug-ins' event handlers registered, so they still receive events; the server API
     * unregisters them and cancels their tasks on disabling.
     */
    public void disablePlugins() {
        for (JavaPlugin plugin : plugins.values()) {
            if (plugin.isEnabled()) {
                plugin.setEnabled(false);
                plugin.onDisable();
            }
        }
    }

    public PluginCommand getCommand(String name) {
        for (JavaPlugin plugin : plugins.values()) {
            if (plugin.isEnabled() && plugin.getCommand(name) != null) {
                return plugin.getCommand(name);
            }
        }
        return null;
    }
}
