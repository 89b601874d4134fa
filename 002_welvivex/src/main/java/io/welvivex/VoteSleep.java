/*
 * Entry point of the plugin. onEnable sets the singleton, starts metrics and an update check, and
 * sets up config files, the required Vault permission provider and an optional economy. It then
 * builds the shared SleepManager, the commands, the per-tick SleepScheduler and the listeners.
 * Static getters hand these objects to other classes, which read them while they are constructed
 * or initialized, so the order of the steps in onEnable matters.
 */
package io.welvivex;

import io.welvivex.Sleep.SleepManager;
import io.welvivex.Sleep.SleepScheduler;
import io.welvivex.commands.SleepCommand;
import io.welvivex.commands.VoteSleepCommand;
import io.welvivex.events.CreatureSpawn;
import io.welvivex.events.JoinEvent;
import io.welvivex.events.TabComplete;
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

public final class VoteSleep extends JavaPlugin {

    private static VoteSleep instance;
    private static final ConfigFile configFiles = new ConfigFile();
    private static SleepManager sleepManager = null;
    private static Permission perms = null;
    private static Economy econ = null;
    private boolean hasUpdate = false;

    @Override
    public void onEnable() {
        // Set first because SleepManager reads getInstance while its class is initialized.
        instance = this;

        int bStatsID = 16792;
        new Metrics(this, bStatsID);

        int spigotID = 106021;
        // hasUpdate stays false unless the callback receives a version string that differs from
        // the one in plugin.yml.
        new UpdateChecker(this, spigotID).getVersion(version -> {
            if (this.getDescription().getVersion().equals(version)) {
                getLogger().info(Util.color("&9Plugin is up to date"));
            } else {
                getLogger().info(Util.color("&bVersion " + version + " is now available"));
                hasUpdate = true;
            }
        });

        getLogger().info(Util.color(
                "\n&1   _____ _        ___    ___  ____\n" +
                "&1  / ___/| |      /  _]  /  _]|    \\\n" +
                "&9 (   \\_ | |     /  [_  /  [_ |  o  )\n" +
                "&9  \\__  || |___ |    _]|    _]|   _/\n" +
                "&9  /  \\ ||     ||   [_ |   [_ |  |\n" +
                "&1  \\    ||     ||     ||     ||  |\n" +
                "&1   \\___||_____||_____||_____||__|\n\n" +
                "&1     __   ___   ____   ______  ____   ___   _\n" +
                "&1    /  ] /   \\ |    \\ |      ||    \\ /   \\ | |\n" +
                "&9   /  / |     ||  _  ||      ||  D  )     || |\n" +
                "&9  /  /  |  O  ||  |  ||_|  |_||    /|  O  || |___\n" +
                "&9 /   \\_ |     ||  |  |  |  |  |    \\|     ||     |\n" +
                "&1 \\     ||     ||  |  |  |  |  |  .  \\     ||     |\n" +
                "&1  \\____| \\___/ |__|__|  |__|  |__|\\_|\\___/ |_____|\n"));
        // Must run before SleepManager is created, since that class reads its config file while
        // initializing.
        configFiles.setup(instance);

        // Throws when Vault is missing, which stops onEnable before any command, task or listener
        // is registered.
        createDepend("Vault");
        setupPermissions();
        // A missing economy is not fatal; econ stays null and votes cost nothing.
        if (!setupEconomy()) {
            getLogger().info(Util.color("&7Economy features are disabled"));
        }

        // Built after permissions and economy are set up, because its constructor captures both.
        sleepManager = new SleepManager(this);

        registerCommand(new VoteSleepCommand(), "votesleep");
        registerTabComplete("votesleep");
        registerCommand(new SleepCommand(), "sleep");
        registerTabComplete("sleep");

        // Runs on the main server thread with no initial delay and a period of 1 tick; it must
        // follow the creation of sleepManager.
        registerScheduler(new SleepScheduler(), 1);

        registerEvent(new CreatureSpawn());
        registerEvent(new JoinEvent());

        getLogger().info(Util.color("&bPlugin Enabled"));
    }

    private void createDepend(String plugin) {
        if (Bukkit.getPluginManager().getPlugin(plugin) == null) {
            throw new RuntimeException("Disabled because " + plugin + " wasn't found");
        }
    }

    /**
     * getCommand returns null for a name that plugin.yml does not declare, so requireNonNull
     * throws for such a command.
     */
    private void registerCommand(CommandExecutor executor, String... command) {
        if (command.length == 1) {
            Objects.requireNonNull(getCommand(command[0])).setExecutor(executor);
        } else {
            for (String cmd : command) {
                Objects.requireNonNull(getCommand(cmd)).setExecutor(executor);
            }
        }
    }

    private void registerEvent(Listener event) {
        Bukkit.getPluginManager().registerEvents(event, this);
    }

    private void registerTabComplete(String command) {
        Objects.requireNonNull(getCommand(command)).setTabCompleter(new TabComplete());
    }

    private void registerScheduler(Runnable task, long ticks) {
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, task, 0, ticks);
    }

    public static SleepManager getSleepManager() {
        return sleepManager;
    }

    public static VoteSleep getInstance() {
        return instance;
    }

    /**
     * A Permission provider is required, unlike the economy; if none is registered this throws and
     * aborts onEnable.
     */
    private void setupPermissions() {
       RegisteredServiceProvider<Permission> rspPerms = getServer().getServicesManager().getRegistration(Permission.class);
       if (rspPerms == null) {
           throw new RuntimeException("&cPermissions are required but not found. Disabling plugin...");
       }
       perms = rspPerms.getProvider();
    }

    /**
     * Returns false and leaves econ null when Vault is absent or no Economy provider is
     * registered.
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

    public static Permission getPermissions() {
        return perms;
    }

    @Override
    public void onDisable() {
        getLogger().info(Util.color("&cPlugin Disabled"));
    }

    /**
     * False until the update callback sees a different version.
     */
    public boolean hasUpdate() {
        return hasUpdate;
    }
}
