/*
 * Starts the plugin on a Bukkit server and gives other classes static access to it and to its
 * Vault permission and economy hooks. On enable it sets the static instance, starts metrics,
 * checks for a newer version and logs a banner. It then sets up the config files, requires the
 * Vault plugin and a permission provider, and hooks an economy provider if one exists. Only after
 * that does it start the repeating weather task and register commands, the tab completer and
 * listeners, because RainCommand reads config, permissions and economy when it is created.
 */
package io.welvivex;

import io.welvivex.commands.RainCommand;
import io.welvivex.commands.WeatherControlCommand;
import io.welvivex.events.JoinEvent;
import io.welvivex.events.TabComplete;
import io.welvivex.events.WeatherChange;
import io.welvivex.scheduler.WeatherScheduler;
import io.welvivex.util.ConfigFile;
import io.welvivex.util.Metrics;
import io.welvivex.util.UpdateChecker;
import io.welvivex.util.Util;

import java.util.Objects;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Listener;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class WeatherControl extends JavaPlugin {

	/**
	 * Null until onEnable runs; every static getter in this class depends on onEnable having run.
	 */
	private static WeatherControl instance;
	/**
	 * Created when the class loads, but not usable until setup(instance) runs in onEnable.
	 */
	private static final ConfigFile configFiles = new ConfigFile();
	private static Permission perms = null;
	/**
	 * Stays null when setupEconomy fails, so RainCommand then charges nothing.
	 */
	private static Economy econ = null;

	/**
	 * Only the version-check callback sets this, and only to true.
	 */
	private boolean hasUpdate = false;

	@Override
	public void onEnable() {
		// Assigned first so that code calling getInstance() during the rest of onEnable gets this
		// plugin.
		instance = this;
		final int pluginId = 16855;
		new Metrics(this, pluginId);
		int spigotID = 106219;

		// Any version string that is not exactly equal counts as an update, including an older
		// one: a description version "1.2" against a reported "1.3" sets hasUpdate to true.
		new UpdateChecker(this, spigotID).getVersion(version -> {

			if (this.getDescription().getVersion().equals(version)) {
				getLogger().info(Util.color("&ePlugin is up to date"));
			} else {
				getLogger().info(Util.color("&eVersion " + version + " is now available"));
				hasUpdate = true;
			}

		});

		getLogger().info(Util.color("\n&1  ___       ___    _____     ____     ________   __    __    _____   ______\n" +
                "&1 (  (       )  )  / ___/    (    )   (___  ___) (  \\  /  )  / ___/  (   __ \\\n" +
                "&b  \\  \\  _  /  /  ( (__      / /\\ \\       ) )     \\ (__) /  ( (__     ) (__) )\n" +
                "&b   \\  \\/ \\/  /    ) __)    ( (__) )     ( (       ) __ (    ) __)   (    __/\n" +
                "&b    )   _   (    ( (        )    (       ) )     ( (  ) )  ( (       ) \\ \\  _\n" +
                "&f    \\  ( )  /     \\ \\___   /  /\\  \\     ( (       ) )( (    \\ \\___  ( ( \\ \\_))\n" +
                "&f     \\_/ \\_/       \\____\\ /__(  )__\\    /__\\     /_/  \\_\\    \\____\\  )_) \\__/\n" +
                "&f\n" +
                "&f    ____     ____        __      _   ________   ______       ____     _____\n" +
                "&f   / ___)   / __ \\      /  \\    / ) (___  ___) (   __ \\     / __ \\   (_   _)\n" +
                "&b  / /      / /  \\ \\    / /\\ \\  / /      ) )     ) (__) )   / /  \\ \\    | |\n" +
                "&b ( (      ( ()  () )   ) ) ) ) ) )     ( (     (    __/   ( ()  () )   | |\n" +
                "&b ( (      ( ()  () )  ( ( ( ( ( (       ) )     ) \\ \\  _  ( ()  () )   | |   __\n" +
                "&1  \\ \\___   \\ \\__/ /   / /  \\ \\/ /      ( (     ( ( \\ \\_))  \\ \\__/ /  __| |___) )\n" +
                "&1   \\____)   \\____/   (_/    \\__/       /__\\     )_) \\__/    \\____/   \\________/\n"));

		// Must run before RainCommand is first used, because RainCommand's static field
		// initializer reads the weather config from ConfigFile.
		configFiles.setup(instance);
		// Throws if Vault is absent, so none of the later steps of onEnable run.
		createDepend("Vault");
		setupPermissions();
		// A missing economy is not fatal; only a log line is written.
		if (!setupEconomy()) {
			getLogger().info(Util.color("&7Economy features are disabled"));
		}

		// A delay of 0 and a period of 1 tick run WeatherScheduler on the main thread every server
		// tick.
		this.registerScheduler(new WeatherScheduler(), 1L);

		// Commands are created only now because RainCommand copies econ and perms into final
		// fields when it is constructed.
		this.registerCommand(new RainCommand(), "rain");
		this.registerCommand(new WeatherControlCommand(), "weathercontrol");
		this.registerTabComplete("weathercontrol");
		this.registerEvent(new WeatherChange());
		this.registerEvent(new JoinEvent());
		getLogger().info(Util.color("&ePlugin Enabled"));

	}

	/**
	 * Only checks whether the named plugin is loaded; a missing plugin becomes a RuntimeException
	 * that aborts onEnable.
	 */
	private void createDepend(String plugin) {

		if (Bukkit.getPluginManager().getPlugin(plugin) == null) {
			throw new RuntimeException("Disabled because " + plugin + " wasn't found");
		}

	}

	/**
	 * Both branches set the same executor on each name. requireNonNull throws NullPointerException
	 * when getCommand returns null for a name.
	 */
	private void registerCommand(CommandExecutor executor, String... command) {

		if (command.length == 1) {
			Objects.requireNonNull(this.getCommand(command[0])).setExecutor(executor);
		} else {
			for (String cmd : command) {
				Objects.requireNonNull(this.getCommand(cmd)).setExecutor(executor);
			}
		}
	}

	private void registerEvent(Listener event) {
		Bukkit.getPluginManager().registerEvents(event, this);
	}

	/**
	 * Fails with NullPointerException when getCommand returns null for the command name.
	 */
	private void registerTabComplete(String command) {
		Objects.requireNonNull(this.getCommand(command)).setTabCompleter(new TabComplete());
	}

	/**
	 * The task repeats every `ticks` ticks with no initial delay, on the main server thread.
	 */
	private void registerScheduler(Runnable task, long ticks) {
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, task, 0L, ticks);
	}

	public static WeatherControl getInstance() {
		return instance;
	}

	public static Permission getPermissions() {
		return perms;
	}

	/**
	 * Unlike the economy, a permission provider is required; a missing registration throws, which
	 * stops onEnable.
	 */
	private void setupPermissions() {
        RegisteredServiceProvider<Permission> rspPerms = getServer()
				.getServicesManager()
                .getRegistration(Permission.class);
        if (rspPerms == null) {
			throw new RuntimeException("&cPermissions are required but not found. Disabling plugin...");
        }

        perms = rspPerms.getProvider();
    }

    /**
     * Returns false when the Vault plugin is absent, when no Economy service is registered, or
     * when the registered provider is null; econ is assigned only after the registration is found.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }

	public static Economy getEcon() {
    	return econ;
	}

	@Override
	public void onDisable() {
		getLogger().info(Util.color("&aPlugin Disabled"));
	}

	/**
	 * False until the version callback reports a version string that differs from the plugin's
	 * own.
	 */
	public boolean hasUpdate() {return this.hasUpdate;}
}
