/*
 * Detects idle players, switches them to the "afk" status, and restores their earlier status once
 * they act again. Block-boundary movement, chat and commands count as real activity and stamp both
 * timestamps, while interactions stamp only the click time. A repeating task started in the
 * constructor or on reload compares these timestamps with the configured threshold every second.
 * It then calls setPlayerAFK or setPlayerActive. A per-player flag records that this class set
 * AFK, and renewed activity restores the earlier status only while that flag is set.
 */
package com.veldanor.status.managers;

import com.veldanor.status.StatusPlugin;
import com.yourname.status.managers.LocaleManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class AFKManager implements Listener {

    private final StatusPlugin plugin;
    private final StatusManager statusManager;
    private final LocaleManager localeManager;
    /**
     * Keyed by UUID. Entries are created on join, on first activity, or on the first timer pass
     * that finds none, and are dropped on quit or reload.
     */
    private final Map<UUID, PlayerActivity> playerActivity;
    /**
     * Prevents reload from scheduling a second repeating task once one is running; nothing resets
     * it.
     */
    private boolean checkerStarted;

    public AFKManager(StatusPlugin plugin, StatusManager statusManager, LocaleManager localeManager) {
        this.plugin = plugin;
        this.statusManager = statusManager;
        this.localeManager = localeManager;
        // Chat events arrive on another thread while the timer reads and fills this map.
        this.playerActivity = new ConcurrentHashMap<>();

        plugin.getLogger().info("AFKManager initialized. Threshold: " + (getAfkThreshold() / 1000) + " seconds, Enabled: " + isAutoAfkEnabled());

        // A reload that enables auto-AFK starts the timer too. One that disables it just makes
        // each run return early.
        if (isAutoAfkEnabled()) {
            startAFKChecker();
        }
    }

    /**
     * The config holds seconds and the result is milliseconds, so the default 300 gives 300000.
     */
    private long getAfkThreshold() {
        return plugin.getConfig().getLong("auto-afk.threshold-seconds", 300) * 1000;
    }

    private boolean isAutoAfkEnabled() {
        return plugin.getConfig().getBoolean("auto-afk.enabled", true);
    }

    private void startAFKChecker() {
        checkerStarted = true;
        // The task first runs after 20 ticks and then every 20 ticks, about once a second at
        // normal tick rate, on the main thread. It is not cancelled here.
        new BukkitRunnable() {
            @Override
            public void run() {
                checkAllPlayers();
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    /**
     * Проверяет всех игроков на AFK
     * ЛОГИКА: Если ДОЛГО нет РЕАЛЬНОЙ активности ИЛИ игрок только кликает (фармит) - он AFK
     */
    private void checkAllPlayers() {
        if (!isAutoAfkEnabled()) return;

        long currentTime = System.currentTimeMillis();
        long afkThreshold = getAfkThreshold();

        for (Player player : plugin.getServer().getOnlinePlayers()) {
            UUID uuid = player.getUniqueId();
            PlayerActivity activity = playerActivity.get(uuid);

            // A player with no entry gets fresh timestamps and is skipped this pass, so their idle
            // clock starts now.
            if (activity == null) {
                activity = new PlayerActivity();
                playerActivity.put(uuid, activity);
                continue;
            }

            String currentStatus = statusManager.getStatus(player).getStatusKey();

            // Время с последнего реального действия (движение, чат, команды)
            long timeSinceRealActivity = currentTime - activity.lastRealActivity;

            // Время с последнего клика
            long timeSinceClick = currentTime - activity.lastClickActivity;

            // Определяем, фармит ли игрок (нет реальной активности, но есть клики)
            boolean isFarming = timeSinceRealActivity >= afkThreshold && timeSinceClick < 5000; // Кликал в последние 5 сек

            // Определяем полную неактивность
            long oldestActivity = Math.min(activity.lastRealActivity, activity.lastClickActivity); // Берём самую старую активность
            // Real activity also stamps the click time, and a click only moves the click time
            // forward, so lastClickActivity is never the older one and this minimum equals
            // lastRealActivity. isCompletelyAfk therefore holds whenever isFarming does, and
            // isFarming only picks the message. Example with a 300 s threshold: last move 310 s
            // ago and last click 2 s ago makes both true, so the farming message is sent.
            boolean isCompletelyAfk = currentTime - oldestActivity >= afkThreshold;

            /*
             * ПРАВИЛА:
             * 1. Если был активен, но ДОЛГО нет реальной активности → AFK (реально отошёл)
             * 2. Если долго есть только клики (фармит) → AFK
             */
            if (isFarming || isCompletelyAfk) {
                // Игрок ещё не в AFK, устанавливаем
                if (!currentStatus.equals("afk") && !activity.wasAutoAfk) {
                    setPlayerAFK(player, isFarming);
                }
            } else {
                // Игрок активен (были реальные действия недавно)
                if (currentStatus.equals("afk") && activity.wasAutoAfk) {
                    // Restores only a player who is still on "afk" while the flag is set. An afk
                    // status chosen by hand with the flag false is left alone.
                    setPlayerActive(player);
                }
            }
        }
    }

    /**
     * Saves the status to return to unless it is already afk, then forces afk with the cooldown
     * bypassed so that no cooldown is checked or recorded. The %time% value is the threshold in
     * seconds, not the actual idle time.
     */
    private void setPlayerAFK(Player player, boolean isFarming) {
        PlayerActivity activity = playerActivity.get(player.getUniqueId());
        if (activity != null) {
            activity.wasAutoAfk = true;
            String current = statusManager.getStatus(player).getStatusKey();
            if (!current.equals("afk")) {
                activity.previousStatus = current;
            }
        }

        statusManager.setStatus(player, "afk", true);

        if (isFarming) {
            player.sendMessage(localeManager.getMessage("auto-afk.detected-farm"));
        } else {
            long seconds = getAfkThreshold() / 1000;
            String message = localeManager.getMessage("auto-afk.inactive")
                    .replace("%time%", String.valueOf(seconds));
            player.sendMessage(message);
        }
    }

    private void setPlayerActive(Player player) {
        PlayerActivity activity = playerActivity.get(player.getUniqueId());
        if (activity != null && activity.wasAutoAfk) {
            activity.wasAutoAfk = false;
            // Falls back to "free" when nothing usable was saved, such as after the entry was
            // recreated.
            String statusToRestore = (activity.previousStatus != null && !activity.previousStatus.equals("afk"))
                    ? activity.previousStatus : "free";

            statusManager.setStatus(player, statusToRestore, true);
            player.sendMessage(localeManager.getMessage("auto-afk.welcome-back"));
        }
    }

    /**
     * Движение = РЕАЛЬНАЯ активность (но только если позиция изменилась)
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();

        if (to == null) return;

        // Only a change of block counts, so turning the head or shuffling inside one block does
        // not reset the clock; x going from 10.2 to 10.8 stays in block 10.
        if (from.getBlockX() == to.getBlockX() &&
                from.getBlockY() == to.getBlockY() &&
                from.getBlockZ() == to.getBlockZ()) {
            return;
        }

        updateRealActivity(event.getPlayer());
    }

    /**
     * Написание в чат = РЕАЛЬНАЯ активность
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        updateRealActivity(event.getPlayer());
    }

    /**
     * Клик на блок/воздух = НЕ реальная активность, но обновляем время клика
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Clicks only refresh the click time, so clicks alone never lift AFK.
        updateClickActivity(event.getPlayer());
    }

    /**
     * Выполнение команды = РЕАЛЬНАЯ активность
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        updateRealActivity(event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        playerActivity.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Joining replaces any leftover entry with fresh timestamps and a cleared flag.
        playerActivity.put(player.getUniqueId(), new PlayerActivity());
    }

    /**
     * Обновляет РЕАЛЬНУЮ активность (движение, написание, команды)
     */
    private void updateRealActivity(Player player) {
        UUID uuid = player.getUniqueId();
        PlayerActivity activity = playerActivity.get(uuid);

        if (activity == null) {
            activity = new PlayerActivity();
            playerActivity.put(uuid, activity);
        }

        long currentTime = System.currentTimeMillis();
        activity.lastRealActivity = currentTime;
        activity.lastClickActivity = currentTime; // Реальная активность тоже обновляет клики
    }

    /**
     * Обновляет только время клика
     */
    private void updateClickActivity(Player player) {
        UUID uuid = player.getUniqueId();
        PlayerActivity activity = playerActivity.get(uuid);

        if (activity == null) {
            activity = new PlayerActivity();
            playerActivity.put(uuid, activity);
        }

        activity.lastClickActivity = System.currentTimeMillis();
    }

    /**
     * Epoch-millisecond timestamps plus the auto-AFK flag and the status to restore; both times
     * start at construction.
     */
    private static class PlayerActivity {
        long lastRealActivity;  // Движение, чат, команды
        long lastClickActivity; // Клики мыши
        boolean wasAutoAfk;
        String previousStatus;

        PlayerActivity() {
            long currentTime = System.currentTimeMillis();
            this.lastRealActivity = currentTime;
            this.lastClickActivity = currentTime;
            this.wasAutoAfk = false;
            this.previousStatus = null;
        }
    }

    public void reload() {
        // Clearing resets every player's timestamps, flag and saved status; the timer then
        // recreates the entries on its next pass.
        playerActivity.clear();
        plugin.getLogger().info("AFKManager reloaded. Threshold: " + (getAfkThreshold() / 1000) +
                " seconds, Enabled: " + isAutoAfkEnabled());
        if (isAutoAfkEnabled() && !checkerStarted) {
            startAFKChecker();
        }
    }
}
