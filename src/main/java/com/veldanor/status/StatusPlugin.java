/*
 * Plugin entry point that wires the managers, the GUI, the status command and the listeners
 * together when the plugin is enabled. It hooks into PlaceholderAPI when that plugin is present
 * and drops a player's stored status when they leave. reloadPlugin rereads the config first and
 * then has each manager reload from it.
 */
package com.veldanor.status;

import com.veldanor.status.GUI.StatusGUI;
import com.veldanor.status.commands.StatusCommand;
import com.veldanor.status.managers.AFKManager;
import com.veldanor.status.managers.StatusManager;
import com.veldanor.status.placeholders.StatusPlaceholder;
import com.yourname.status.managers.LocaleManager;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class StatusPlugin extends JavaPlugin implements Listener {

    private StatusManager statusManager;
    private LocaleManager localeManager;
    private StatusPlaceholder placeholderExpansion;
    private StatusGUI statusGUI;
    private AFKManager afkManager;

    @Override
    public void onEnable() {
        // Сохранение дефолтной конфигурации
        saveDefaultConfig();

        // Инициализация менеджеров
        this.localeManager = new LocaleManager(this);
        // LocaleManager must be created before this line, because the StatusManager constructor
        // fetches it through getLocaleManager(). Swapping the two would leave that field null.
        this.statusManager = new StatusManager(this);
        this.statusGUI = new StatusGUI(this, statusManager, localeManager);
        this.afkManager = new AFKManager(this, statusManager, localeManager);

        // Регистрация команд
        StatusCommand statusCommand = new StatusCommand(this, statusManager, statusGUI, localeManager);
        // getCommand returns null when "status" is not declared in plugin.yml, so this line relies
        // on that declaration.
        getCommand("status").setExecutor(statusCommand);
        getCommand("status").setTabCompleter(statusCommand);

        // Регистрация событий
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(statusGUI, this);
        getServer().getPluginManager().registerEvents(afkManager, this);

        // Интеграция с PlaceholderAPI
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            placeholderExpansion = new StatusPlaceholder(this, statusManager);
            if (placeholderExpansion.register()) {
                getLogger().info("PlaceholderAPI hook registered!");
                getLogger().info("Use placeholder: %playerstatus_display%");
            } else {
                getLogger().warning("Failed to register PlaceholderAPI expansion!");
            }
        } else {
            getLogger().warning("PlaceholderAPI not found! Placeholders will not work.");
        }

        // Информация о настройках
        if (getConfig().getBoolean("auto-afk.enabled", true)) {
            long threshold = getConfig().getLong("auto-afk.threshold-seconds", 600);
            getLogger().info("Auto-AFK detection enabled! Threshold: " + threshold + " seconds");
        }

        getLogger().info("Language: " + localeManager.getCurrentLocale());
        getLogger().info("Status change cooldown: " + getConfig().getLong("status-change-cooldown", 60) + " seconds");
        getLogger().info("StatusPlugin enabled successfully!");
    }

    @Override
    public void onDisable() {
        // placeholderExpansion stays null when PlaceholderAPI was absent, hence the check.
        if (placeholderExpansion != null) {
            placeholderExpansion.unregister();
        }

        getLogger().info("StatusPlugin disabled!");
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Clears both status and cooldown, so a rejoining player starts at the default status with
        // no cooldown pending.
        statusManager.removePlayer(event.getPlayer().getUniqueId());
    }

    // Геттеры
    public StatusManager getStatusManager() {
        return statusManager;
    }

    public LocaleManager getLocaleManager() {
        return localeManager;
    }

    public void reloadPlugin() {
        // The config is reloaded first so that the managers below read the new values.
        reloadConfig();
        localeManager.reload();
        statusManager.reload();
        if (afkManager != null) {
            afkManager.reload();
        }
        getLogger().info("Plugin reloaded successfully!");
    }
}
