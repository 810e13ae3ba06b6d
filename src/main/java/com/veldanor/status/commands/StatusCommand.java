/*
 * Handles /status and its tab completion. A bare /status opens the menu, and "reload" (for any
 * sender with status.reload) and "list" are handled as words. Any other first argument is a status
 * key, which passes the cooldown check and then the check against the player's available keys
 * before StatusManager.setStatus applies it. Each reply is a locale message with its placeholder
 * filled in. Tab completion offers the same first words, limited to what the sender may use.
 */
package com.veldanor.status.commands;

import com.veldanor.status.GUI.StatusGUI;
import com.veldanor.status.StatusPlugin;
import com.veldanor.status.managers.StatusManager;
import com.veldanor.status.models.PlayerStatus;
import com.yourname.status.managers.LocaleManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /status opens the menu; /status <key>, list and reload do the rest from the chat.
 */
public class StatusCommand implements CommandExecutor, TabCompleter {

    private final StatusPlugin plugin;
    private final StatusManager statusManager;
    private final StatusGUI statusGUI;
    private final LocaleManager localeManager;

    public StatusCommand(StatusPlugin plugin, StatusManager statusManager, StatusGUI statusGUI, LocaleManager localeManager) {
        this.plugin = plugin;
        this.statusManager = statusManager;
        this.statusGUI = statusGUI;
        this.localeManager = localeManager;
    }

    /**
     * Every branch returns true, so Bukkit never falls back to printing the usage from plugin.yml,
     * even for a refused or unknown key.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The console may reload too, so this comes before the player check.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            // The reload permission is checked ahead of everything else, so a player without it
            // gets no-permission rather than the menu or a key lookup.
            if (!sender.hasPermission("status.reload")) {
                sender.sendMessage(localeManager.getMessage("messages.no-permission"));
                return true;
            }
            plugin.reloadPlugin();
            sender.sendMessage(localeManager.getMessage("messages.reloaded"));
            return true;
        }

        if (!(sender instanceof Player)) {
            sender.sendMessage(localeManager.getMessage("messages.player-only"));
            return true;
        }

        Player player = (Player) sender;
        // With no argument, a player gets the menu and nothing is changed.
        if (args.length == 0) {
            statusGUI.openGUI(player);
            return true;
        }

        // Checked before any key lookup, so "list" (in any case) always prints the list.
        if (args[0].equalsIgnoreCase("list")) {
            player.sendMessage(localeManager.getMessage("messages.status-list")
                    .replace("%statuses%", statusManager.getFormattedStatusList(player)));
            return true;
        }

        // Same checks, in the same order, as a click in the menu
        if (statusManager.hasCooldown(player)) {
            // Because the cooldown comes first, a player on cooldown who types an unknown key gets
            // the cooldown message, not the unknown-status one.
            String message = localeManager.getMessage("messages.cooldown")
                    .replace("%time%", String.valueOf(statusManager.getRemainingCooldown(player)));
            player.sendMessage(message);
            return true;
        }

        // Lowercasing lets "/status BUSY" match the key "busy".
        String statusKey = args[0].toLowerCase();
        if (!statusManager.getAvailableStatuses(player).contains(statusKey)) {
            player.sendMessage(localeManager.getMessage("messages.unknown-status")
                    .replace("%statuses%", statusManager.getFormattedStatusList(player)));
            return true;
        }

        // Only a true result sends a reply, so a false one leaves the player with no message from
        // here.
        if (statusManager.setStatus(player, statusKey, false)) {
            // The status is read back after the change so the message shows its formatted form.
            PlayerStatus newStatus = statusManager.getStatus(player);
            player.sendMessage(localeManager.getMessage("messages.status-changed")
                    .replace("%status%", newStatus.getFormattedStatus()));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the first argument completes: "/status busy " arrives as two arguments and gets an
        // empty list.
        if (args.length != 1) {
            return completions;
        }

        List<String> options = new ArrayList<>();
        if (sender instanceof Player) {
            // The console gets no status keys, only "list" and, by permission, "reload".
            options.addAll(statusManager.getAvailableStatuses((Player) sender));
        }
        options.add("list");
        if (sender.hasPermission("status.reload")) {
            options.add("reload");
        }

        for (String option : options) {
            // Only the typed prefix is lowercased, so "B" gives busy and building.
            if (option.startsWith(args[0].toLowerCase())) {
                completions.add(option);
            }
        }
        return completions;
    }
}
