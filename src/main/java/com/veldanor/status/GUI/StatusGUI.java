/*
 * Builds a three-row chest menu of status icons and turns clicks on it into status changes.
 * openGUI asks StatusManager for the viewer's current status and renders one item per key through
 * createStatusItem. It then pads every other slot with gray glass. onInventoryClick recognises the
 * menu by its localized title, maps the clicked slot back to a key, and runs the cooldown check,
 * the permission check and setStatus in that order. The slot-to-key layout is written twice, in
 * openGUI and getStatusKeyFromSlot, so both must change together.
 */
package com.veldanor.status.GUI;

import com.veldanor.status.StatusPlugin;
import com.veldanor.status.managers.StatusManager;
import com.veldanor.status.models.PlayerStatus;
import com.yourname.status.managers.LocaleManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StatusGUI implements Listener {

    private final StatusPlugin plugin;
    private final StatusManager statusManager;
    private final LocaleManager localeManager;
    /**
     * Maps each status key to the material shown for it; a key missing here renders as stone.
     */
    private final Map<String, StatusIcon> statusIcons;

    public StatusGUI(StatusPlugin plugin, StatusManager statusManager, LocaleManager localeManager) {
        this.plugin = plugin;
        this.statusManager = statusManager;
        this.localeManager = localeManager;
        this.statusIcons = new HashMap<>();
        loadStatusIcons();
    }

    /**
     * Seven fixed keys. Their text and color come from config and locale files, so a status added
     * only in config gets no icon and no slot.
     */
    private void loadStatusIcons() {
        statusIcons.put("stream", new StatusIcon(Material.ENDER_EYE));
        statusIcons.put("recording", new StatusIcon(Material.REDSTONE_BLOCK));
        statusIcons.put("busy", new StatusIcon(Material.BARRIER));
        statusIcons.put("afk", new StatusIcon(Material.CLOCK));
        statusIcons.put("free", new StatusIcon(Material.LIME_DYE));
        statusIcons.put("building", new StatusIcon(Material.IRON_PICKAXE));
        statusIcons.put("trading", new StatusIcon(Material.EMERALD));
    }

    public void openGUI(Player player) {
        String title = localeManager.getMessage("gui.title");
        // A null holder and 27 slots give three rows of nine. The click handler recognises this
        // menu only by this title, so both places must read the same locale key.
        Inventory gui = Bukkit.createInventory(null, 27, title);

        PlayerStatus currentStatus = statusManager.getStatus(player);

        // Средний ряд - основные статусы
        gui.setItem(10, createStatusItem("stream", player, currentStatus));
        gui.setItem(11, createStatusItem("recording", player, currentStatus));
        gui.setItem(12, createStatusItem("busy", player, currentStatus));
        gui.setItem(13, createStatusItem("afk", player, currentStatus));
        gui.setItem(14, createStatusItem("free", player, currentStatus));
        gui.setItem(15, createStatusItem("building", player, currentStatus));
        gui.setItem(16, createStatusItem("trading", player, currentStatus));

        // One pane is reused for every slot still empty after the status items. The click handler
        // ignores clicks by this material.
        ItemStack glass = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta glassMeta = glass.getItemMeta();
        glassMeta.setDisplayName(" ");
        glass.setItemMeta(glassMeta);

        for (int i = 0; i < 27; i++) {
            if (gui.getItem(i) == null) {
                gui.setItem(i, glass);
            }
        }

        player.openInventory(gui);
    }

    private ItemStack createStatusItem(String statusKey, Player player, PlayerStatus currentStatus) {
        StatusIcon icon = statusIcons.get(statusKey);
        if (icon == null) {
            return new ItemStack(Material.STONE);
        }

        // The material is taken from the icon map, while the name, color and description below are
        // read fresh from config and locale on every render. A config reload therefore shows up
        // the next time the menu opens.
        ItemStack item = new ItemStack(icon.material);
        ItemMeta meta = item.getItemMeta();

        String statusColor = plugin.getConfig().getString("statuses." + statusKey + ".color", "&f");
        String colorCode = formatColor(statusColor);
        String display = plugin.getConfig().getString("statuses." + statusKey + ".display", "");
        String name = localeManager.getMessage("statuses." + statusKey + ".name");
        String description = localeManager.getMessage("statuses." + statusKey + ".description");

        // The entry matching the viewer's current key gets a tag and is redrawn as lime glass.
        // Only gray glass is filtered on click, so this entry still reaches the handler.
        if (currentStatus.getStatusKey().equals(statusKey)) {
            String currentTag = localeManager.getMessage("gui.current-status");
            meta.setDisplayName(colorCode + display + " " + name + " " + currentTag);
            item.setAmount(1);
            item.setType(Material.LIME_STAINED_GLASS_PANE);
        } else {
            meta.setDisplayName(colorCode + display + " " + name);
        }

        String clickText = localeManager.getMessage("gui.click-to-select");
        // The lore has three lines: the description in gray, a blank spacer, then the localized
        // click hint.
        meta.setLore(Arrays.asList(
                "§7" + description,
                "",
                clickText
        ));

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Turns a config color into a chat prefix. "#RRGGBB" goes through Bungee's hex ChatColor and
     * falls back to white if it does not parse. Every "&" becomes "§", so "&l&6" gives "§l§6".
     * Anything else passes through unchanged.
     */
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

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;

        String title = localeManager.getMessage("gui.title");
        if (!event.getView().getTitle().equals(title)) return;

        // Cancelling before the other checks stops items from moving in or out of the menu, even
        // for clicks on filler or on the player's own slots.
        event.setCancelled(true);

        Player player = (Player) event.getWhoClicked();
        ItemStack clicked = event.getCurrentItem();

        if (clicked == null || clicked.getType() == Material.GRAY_STAINED_GLASS_PANE) return;

        // Сырой слот, чтобы клики по инвентарю игрока не совпадали со слотами меню
        String statusKey = getStatusKeyFromSlot(event.getRawSlot());
        if (statusKey == null) return;

        // Проверяем кулдаун
        if (statusManager.hasCooldown(player)) {
            long remaining = statusManager.getRemainingCooldown(player);
            String message = localeManager.getMessage("messages.cooldown")
                    .replace("%time%", String.valueOf(remaining));
            player.sendMessage(message);
            player.closeInventory();
            return;
        }

        // Проверяем доступ
        List<String> available = statusManager.getAvailableStatuses(player);
        // This early gate exists to send a message, because setStatus would otherwise fail on the
        // same permission without a word to the player.
        if (!available.contains(statusKey)) {
            player.sendMessage(localeManager.getMessage("messages.no-permission"));
            player.closeInventory();
            return;
        }

        // Меняем статус (с кулдауном)
        if (statusManager.setStatus(player, statusKey, false)) {
            // When setStatus returns true, the stored status is read back so its formatted text
            // fills %status%. When it returns false, the menu stays open and no message is sent.
            PlayerStatus newStatus = statusManager.getStatus(player);
            String message = localeManager.getMessage("messages.status-changed")
                    .replace("%status%", newStatus.getFormattedStatus());
            player.sendMessage(message);
            player.closeInventory();
        }
    }

    /**
     * Inverse of the openGUI layout. Raw slots 10–16 map to the seven keys; any other slot,
     * including player-inventory slots 27 and up, gives null.
     */
    private String getStatusKeyFromSlot(int slot) {
        switch (slot) {
            case 10: return "stream";
            case 11: return "recording";
            case 12: return "busy";
            case 13: return "afk";
            case 14: return "free";
            case 15: return "building";
            case 16: return "trading";
            default: return null;
        }
    }

    private static class StatusIcon {
        final Material material;

        StatusIcon(Material material) {
            this.material = material;
        }
    }
}
