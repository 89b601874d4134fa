// Stand-in for the server API's Server, and the stand-in server itself: worlds, players, ticks, plug-ins and the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Server {

    private final PrintStream out;
    private final PluginManager pluginManager;
    private final ServicesManager servicesManager = new ServicesManager();
    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PersistentDataContainer> playerData = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Random random = new Random();
    private final CommandSender console = this::print;
    private volatile long currentTick;
    /**
     * Every task scheduled here runs only inside tick(), on the thread that calls it; Bukkit runs
     * asynchronous tasks on other threads.
     */
    private final BukkitScheduler scheduler = (plugin, task, delay, period) -> {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(delay, 1), period);
        tasks.add(scheduled);
        return scheduled;
    };

    public Server(File folder, PrintStream out) throws IOException {
        this.out = out;
        this.pluginManager = new PluginManager(this, new File(folder, "plugins"));
        Bukkit.server = this;
        world("world");
        File metrics = new File(folder, "plugins/bStats/config.yml");
        if (!metrics.exists()) {
            metrics.getParentFile().mkdirs();
            Files.writeString(metrics.toPath(), "enabled: false\n");
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.enableVault();
        for (String jar : args) {
            server.getPluginManager().loadPlugin(new File(jar));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            server.console(line);
        }
        server.getPluginManager().disablePlugins();
        System.exit(0);
    }

    public void enableVault() {
        pluginManager.enablePlugin(new Vault(), new PluginDescriptionFile(Map.of("name", "Vault", "version", "1.0")));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /**
     * Returns a copy taken at call time, while Bukkit's getOnlinePlayers gives a view of the
     * online players.
     */
    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public boolean isOp(String name) {
        return ops.contains(name);
    }

    public synchronized void print(String text) {
        out.println(text.replaceAll("\u00a7.", ""));
    }

    /**
     * Advances only the world clocks, each player's TIME_SINCE_REST and the scheduled tasks; an
     * exception from a task is printed and the remaining tasks still run.
     */
    public void tick() {
        currentTick++;
        worlds.values().forEach(world -> world.setTime(world.getTime() + 1));
        players.values().forEach(player -> player.setStatistic(Statistic.TIME_SINCE_REST, player.getStatistic(Statistic.TIME_SINCE_REST) + 1));
        for (BukkitTask task : tasks) {
            try {
                task.tick(currentTick);
            } catch (RuntimeException e) {
                print("Task " + task.getTaskId() + " failed: " + e);
            }
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }

    /**
     * Parses the server's own console verbs, which Bukkit's Server does not have; any exception is
     * printed as an Error line rather than thrown.
     */
    public void console(String line) {
        String[] words = line.split(" +", -1);
        try {
            switch (words[0]) {
                case "join" -> join(words[1], words.length > 2 ? words[2] : "world");
                case "quit" -> print(players.remove(words[1]) == null ? words[1] + " is not online" : words[1] + " left");
                case "op" -> ops.add(words[1]);
                case "money" -> economy().setBalance(words[1], Double.parseDouble(words[2]));
                case "give" -> player(words[1]).getInventory().addItem(new ItemStack(Objects.requireNonNull(Material.matchMaterial(words[2]), "no such material"), words.length > 3 ? Integer.parseInt(words[3]) : 1));
                case "tab" -> {
                    PluginCommand command = command(player(words[1]), words[2]);
                    if (command != null) {
                        print(String.valueOf(command.tabComplete(player(words[1]), words[2].substring(1), Arrays.copyOfRange(words, 3, words.length))));
                    }
                }
                case "weather" -> {
                    world(words[1]).setThundering(words[2].equals("thunder"));
                    world(words[1]).setStorm(!words[2].equals("clear"));
                }
                case "time" -> world(words[1]).setTime(Long.parseLong(words[2]));
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        tick();
                    }
                }
                case "lightning" -> world(words[1]).strikeLightning(new Location(world(words[1]), random.nextInt(200) - 100, 64, random.nextInt(200) - 100));
                case "spawn" -> {
                    Entity entity = world(words[1]).spawnEntity(new Location(world(words[1]), 0, 64, 0), EntityType.valueOf(words[2].toUpperCase()),
                            words.length > 3 ? CreatureSpawnEvent.SpawnReason.valueOf(words[3].toUpperCase()) : CreatureSpawnEvent.SpawnReason.NATURAL);
                    print(entity == null ? "Spawn of " + words[2] + " cancelled" : "Spawned " + entity);
                }
                case "status" -> status();
                default -> {
                    if (words[0].startsWith("/")) {
                        dispatch(console, words, 0);
                    } else if (words.length > 1 && words[1].startsWith("/")) {
                        dispatch(player(words[0]), words, 1);
                    } else {
                        print("Unknown verb: " + words[0]);
                    }
                }
            }
        } catch (Exception e) {
            print("Error: " + e);
        }
    }

    private void join(String name, String worldName) {
        Player player = new Player(name, new Location(world(worldName), 0, 64, 0), playerData.computeIfAbsent(name, key -> new PersistentDataContainer()));
        players.put(name, player);
        print(name + " joined " + worldName);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void dispatch(CommandSender sender, String[] words, int at) {
        PluginCommand command = command(sender, words[at]);
        if (command != null) {
            command.execute(sender, words[at].substring(1), Arrays.copyOfRange(words, at + 1, words.length));
        }
    }

    private PluginCommand command(CommandSender sender, String word) {
        PluginCommand command = pluginManager.getCommand(word.substring(1));
        if (command == null) {
            sender.sendMessage("Unknown command " + word);
        }
        return command;
    }

    private void status() {
        worlds.values().forEach(world -> print(world.getName() + ": time " + world.getTime() + ", storm " + world.hasStorm() + ", thunder " + world.isThundering() + ", entities " + world.getEntities().size()));
        players.values().forEach(player -> print(player.getName() + ": world " + player.getWorld().getName() + ", balance " + (economy() == null ? "-" : economy().getBalance(player.getName()))
                + ", TIME_SINCE_REST " + player.getStatistic(Statistic.TIME_SINCE_REST)));
    }

    private Economy economy() {
        return servicesManager.getRegistration(Economy.class) == null ? null : servicesManager.getRegistration(Economy.class).getProvider();
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    private Player player(String name) {
        return Objects.requireNonNull(players.get(name), name + " is not online");
    }
}
