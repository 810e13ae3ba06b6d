/*
 * Exposes each player's status to PlaceholderAPI under the identifier playerstatus, so a
 * placeholder such as %playerstatus_name% is resolved by onPlaceholderRequest. Each request
 * fetches the player's status from the shared StatusManager and returns one of its fields, chosen
 * case-insensitively by the text after the identifier. A null player and any unrecognised field
 * both yield an empty string.
 */
package com.veldanor.status.placeholders;

import com.veldanor.status.StatusPlugin;
import com.veldanor.status.managers.StatusManager;
import com.veldanor.status.models.PlayerStatus;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class StatusPlaceholder extends PlaceholderExpansion {

    private final StatusPlugin plugin;
    private final StatusManager statusManager;

    public StatusPlaceholder(StatusPlugin plugin, StatusManager statusManager) {
        this.plugin = plugin;
        this.statusManager = statusManager;
    }

    @Override
    public String getIdentifier() {
        return "playerstatus";
    }

    @Override
    public String getAuthor() {
        return "exampleauthor";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public boolean persist() {
        // Returning true keeps this expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        if (player == null) {
            // Status is stored per player, so a request without a player has nothing to resolve.
            return "";
        }

        // The lookup runs before the params are checked, so even an unrecognised param costs one
        // call.
        PlayerStatus status = statusManager.getStatus(player);

        // %playerstatus_display% or %playerstatus_status%
        if (params.equalsIgnoreCase("display") || params.equalsIgnoreCase("status")) {
            return status.getFormattedStatus();
        }

        // %playerstatus_name% - just the name without color
        if (params.equalsIgnoreCase("name")) {
            return status.getDisplayName();
        }

        // %playerstatus_color% - just the color code
        if (params.equalsIgnoreCase("color")) {
            return status.getColor();
        }

        // %playerstatus_key% - the status key
        if (params.equalsIgnoreCase("key")) {
            return status.getStatusKey();
        }

        // Returning an empty string, not null, replaces an unknown placeholder such as
        // %playerstatus_foo% with nothing instead of leaving it in the text.
        return "";
    }
}
