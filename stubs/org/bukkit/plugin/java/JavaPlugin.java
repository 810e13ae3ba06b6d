// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    /**
     * Called by the server that loads the plugin, with its plugin.yml, before onEnable.
     */
    public final void init(Server server, File dataFolder, ConfigurationSection description) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(description.getString("name", null));
        ConfigurationSection declared = description.getConfigurationSection("commands");
        if (declared != null) {
            for (String command : declared.getKeys(false)) {
                commands.put(command, new PluginCommand());
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Only commands declared in plugin.yml exist; any other name gives null.
     */
    public PluginCommand getCommand(String command) {
        // Exact, case-sensitive lookup here; Bukkit lowercases the name and also tries the
        // plugin-prefixed form.
        return commands.get(command);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Bukkit also loads the bundled config.yml as defaults; here absent keys fall back only to
        // the given def.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    /**
     * Copies the bundled file into the data folder; an existing copy is kept unless replace is set.
     */
    public void saveResource(String path, boolean replace) {
        File target = new File(dataFolder, path);
        // Bukkit logs a warning when it skips an existing file, and logs copy errors rather than
        // throwing.
        if (target.exists() && !replace) {
            return;
        }
        try (InputStream in = getResource(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The plugin holds no resource " + path);
            }
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public InputStream getResource(String path) {
        return getClass().getClassLoader().getResourceAsStream(path);
    }
}
