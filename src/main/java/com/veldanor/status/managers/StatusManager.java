/*
 * Holds each player's current status and the time of their last cooldown-bound change, both keyed
 * by UUID, next to the status definitions read from the "statuses" config section. setStatus
 * checks a key against those definitions, the player's permission and the cooldown before storing
 * a new PlayerStatus. getStatus falls back to a default built from config for a player with
 * nothing stored. The GUI, the AFK detector and the quit handler share these maps through the one
 * instance the plugin creates.
 */
package com.veldanor.status.managers;

import com.veldanor.status.StatusPlugin;
import com.veldanor.status.models.PlayerStatus;
import com.yourname.status.managers.LocaleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class StatusManager {

    private final StatusPlugin plugin;
    private final LocaleManager localeManager;
    private final Map<UUID, PlayerStatus> playerStatuses;
    /**
     * Maps each lowercased key to its display, color and permission. It is rebuilt in place by
     * loadStatuses.
     */
    private final Map<String, StatusConfig> availableStatuses;
    private final Map<UUID, Long> cooldowns;

    public StatusManager(StatusPlugin plugin) {
        this.plugin = plugin;
        this.localeManager = plugin.getLocaleManager();
        this.playerStatuses = new ConcurrentHashMap<>();
        this.availableStatuses = new HashMap<>();
        this.cooldowns = new ConcurrentHashMap<>();
        loadStatuses();
    }

    private void loadStatuses() {
        availableStatuses.clear();
        ConfigurationSection statusesSection = plugin.getConfig().getConfigurationSection("statuses");
        if (statusesSection != null) {
            // Only direct children of "statuses" are read. Display defaults to the key itself,
            // color to white, and permission to empty, which means no permission is needed.
            for (String key : statusesSection.getKeys(false)) {
                String display = statusesSection.getString(key + ".display", key);
                String color = statusesSection.getString(key + ".color", "&f");
                String permission = statusesSection.getString(key + ".permission", "");
                availableStatuses.put(key.toLowerCase(), new StatusConfig(display, color, permission));
                plugin.getLogger().info("Loaded status: " + key + " with display: " + display);
            }
        }
    }

    public boolean setStatus(Player player, String statusKey, boolean bypassCooldown) {
        statusKey = statusKey.toLowerCase();

        if (!availableStatuses.containsKey(statusKey)) {
            plugin.getLogger().warning("Status not found: " + statusKey);
            return false;
        }

        StatusConfig config = availableStatuses.get(statusKey);

        if (!config.permission.isEmpty() && !player.hasPermission(config.permission)) {
            return false;
        }

        // The cooldown check is skipped for automatic changes and for holders of status.bypass.
        // The same condition below decides whether a new cooldown is recorded.
        if (!bypassCooldown && !player.hasPermission("status.bypass") && hasCooldown(player)) {
            return false;
        }

        String formattedColor = formatColor(config.color);
        PlayerStatus status = new PlayerStatus(statusKey, config.display, formattedColor);
        playerStatuses.put(player.getUniqueId(), status);

        plugin.getLogger().info("Player " + player.getName() + " changed status to: " + statusKey + " (" + config.display + ")");

        if (!bypassCooldown && !player.hasPermission("status.bypass")) {
            cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
        }

        return true;
    }

    public PlayerStatus getStatus(Player player) {
        // getOrDefault builds the default status on every call; nothing is stored for players who
        // have no status.
        return playerStatuses.getOrDefault(player.getUniqueId(), getDefaultStatus());
    }

    public PlayerStatus getStatus(UUID uuid) {
        return playerStatuses.getOrDefault(uuid, getDefaultStatus());
    }

    private PlayerStatus getDefaultStatus() {
        String defaultKey = plugin.getConfig().getString("default-status", "free");
        StatusConfig config = availableStatuses.get(defaultKey.toLowerCase());
        // An unknown default key falls back to a fixed free status instead of null.
        if (config == null) {
            return new PlayerStatus("free", "✅", "§a");
        }
        return new PlayerStatus(defaultKey, config.display, formatColor(config.color));
    }

    public boolean hasCooldown(Player player) {
        if (!cooldowns.containsKey(player.getUniqueId())) {
            return false;
        }

        long lastChange = cooldowns.get(player.getUniqueId());
        long cooldownTime = plugin.getConfig().getLong("status-change-cooldown", 60) * 1000;
        // With a 60 s cooldown and a change 45 s ago, 45000 < 60000 gives true.
        return System.currentTimeMillis() - lastChange < cooldownTime;
    }

    public long getRemainingCooldown(Player player) {
        if (!cooldowns.containsKey(player.getUniqueId())) {
            return 0;
        }

        long lastChange = cooldowns.get(player.getUniqueId());
        long cooldownTime = plugin.getConfig().getLong("status-change-cooldown", 60) * 1000;
        long elapsed = System.currentTimeMillis() - lastChange;
        // Gives whole seconds, rounded down: with 45.5 s elapsed, 14500 / 1000 gives 14. After
        // expiry the negative value is clamped to 0.
        return Math.max(0, (cooldownTime - elapsed) / 1000);
    }

    public List<String> getAvailableStatuses(Player player) {
        List<String> statuses = new ArrayList<>();
        // The order follows HashMap iteration, not config order.
        for (Map.Entry<String, StatusConfig> entry : availableStatuses.entrySet()) {
            StatusConfig config = entry.getValue();
            if (config.permission.isEmpty() || player.hasPermission(config.permission)) {
                statuses.add(entry.getKey());
            }
        }
        return statuses;
    }

    public String getFormattedStatusList(Player player) {
        List<String> statuses = getAvailableStatuses(player);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < statuses.size(); i++) {
            String key = statuses.get(i);
            StatusConfig config = availableStatuses.get(key);
            // Each entry is its color prefix followed by its display text, with gray commas
            // between entries.
            builder.append(formatColor(config.color)).append(config.display);

            if (i < statuses.size() - 1) {
                builder.append("§7, ");
            }
        }

        return builder.toString();
    }

    private String formatColor(String color) {
        if (color.startsWith("#")) {
            try {
                return ChatColor.of(color).toString();
            } catch (IllegalArgumentException e) {
                return "§f";
            }
        } else if (color.startsWith("&")) {
            return color.replace("&", "§");
        }
        return color;
    }

    public void removePlayer(UUID uuid) {
        playerStatuses.remove(uuid);
        cooldowns.remove(uuid);
    }

    public void reload() {
        // Only the definitions are reread. Stored PlayerStatus objects and cooldowns keep their
        // old values until the next change.
        loadStatuses();
    }

    private static class StatusConfig {
        final String display;
        final String color;
        final String permission;

        StatusConfig(String display, String color, String permission) {
            this.display = display;
            this.color = color;
            this.permission = permission;
        }
    }
}
