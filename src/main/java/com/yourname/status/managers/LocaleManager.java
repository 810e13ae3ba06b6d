/*
 * Loads the en and ru message files and resolves message keys against the language set in the
 * plugin config, defaulting to ru. At construction and on reload, each bundled locale is copied
 * into the data folder if absent, then parsed from that copy, or from the bundled resource if the
 * copy is still missing. getMessage tries the current locale, then en, then returns a marker
 * string, and turns & into §.
 */
package com.yourname.status.managers;

import com.veldanor.status.StatusPlugin;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LocaleManager {

    private final StatusPlugin plugin;
    private final Map<String, FileConfiguration> locales;
    private String currentLocale;

    public LocaleManager(StatusPlugin plugin) {
        this.plugin = plugin;
        this.locales = new HashMap<>();
        // Only en and ru are loaded, so with any other value, such as de, every key falls back to
        // en.
        this.currentLocale = plugin.getConfig().getString("language", "ru");

        loadLocales();
    }

    private void loadLocales() {
        // Save default locales
        saveDefaultLocale("en");
        saveDefaultLocale("ru");

        // Load locales
        loadLocale("en");
        loadLocale("ru");

        plugin.getLogger().info("Loaded locales: " + locales.keySet());
        plugin.getLogger().info("Current locale: " + currentLocale);
    }

    private void saveDefaultLocale(String locale) {
        File localeFile = new File(plugin.getDataFolder(), "locales/" + locale + ".yml");
        if (!localeFile.exists()) {
            localeFile.getParentFile().mkdirs();
            plugin.saveResource("locales/" + locale + ".yml", false);
        }
    }

    private void loadLocale(String locale) {
        File localeFile = new File(plugin.getDataFolder(), "locales/" + locale + ".yml");
        if (localeFile.exists()) {
            // The data-folder copy wins over the bundled resource, so edits made there override
            // the default text.
            locales.put(locale, YamlConfiguration.loadConfiguration(localeFile));
        } else {
            // Load from resources
            InputStream stream = plugin.getResource("locales/" + locale + ".yml");
            if (stream != null) {
                locales.put(locale, YamlConfiguration.loadConfiguration(
                        new InputStreamReader(stream, StandardCharsets.UTF_8)));
            }
        }
    }

    public String getMessage(String key) {
        FileConfiguration locale = locales.get(currentLocale);
        // The fallback is per key: a key present only in en is taken from en even while the
        // current locale is loaded.
        if (locale == null || !locale.contains(key)) {
            // Fallback to English
            locale = locales.get("en");
        }

        if (locale == null || !locale.contains(key)) {
            return "Missing translation: " + key;
        }

        String message = locale.getString(key, key);
        // For example, "&aOnline" becomes "§aOnline"; every ampersand is replaced.
        return message.replace("&", "§");
    }

    public String getStatusDisplay(String statusKey) {
        return getMessage("statuses." + statusKey + ".display");
    }

    public String getStatusDescription(String statusKey) {
        return getMessage("statuses." + statusKey + ".description");
    }

    public void reload() {
        // Clearing first drops any locale that no longer loads instead of keeping the old copy.
        locales.clear();
        currentLocale = plugin.getConfig().getString("language", "ru");
        loadLocales();
    }

    public String getCurrentLocale() {
        return currentLocale;
    }
}
