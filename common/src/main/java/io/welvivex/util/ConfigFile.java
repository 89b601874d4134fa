package io.welvivex.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.EnumMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugins' config files. Each file that a plugin's jar ships is copied to its data folder
 * when it is not there yet, and loaded once; a reload reads it again into the same object, so
 * classes that keep the FileConfiguration see the new values.
 */
public class ConfigFile {

    public enum Files {
        WEATHER("weather.yml"),
        VOTESLEEP("votesleep.yml");

        private final String fileName;

        Files(String fileName) {
            this.fileName = fileName;
        }
    }

    private static final Map<Files, File> files = new EnumMap<>(Files.class);
    private static final Map<Files, FileConfiguration> configs = new EnumMap<>(Files.class);

    public void setup(JavaPlugin plugin) {
        for (Files file : Files.values()) {
            File dataFile = new File(plugin.getDataFolder(), file.fileName);
            try (InputStream shipped = plugin.getResource(file.fileName)) {
                if (shipped == null) {
                    continue;
                }
                if (!dataFile.exists()) {
                    dataFile.getParentFile().mkdirs();
                    java.nio.file.Files.copy(shipped, dataFile.toPath());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            files.put(file, dataFile);
            configs.put(file, YamlConfiguration.loadConfiguration(dataFile));
        }
    }

    public static FileConfiguration get(Files file) {
        return configs.get(file);
    }

    public static void reloadAll() {
        files.forEach((file, dataFile) -> {
            try {
                configs.get(file).load(dataFile);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
