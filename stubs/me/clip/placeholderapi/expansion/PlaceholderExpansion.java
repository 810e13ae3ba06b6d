// Stand-in for PlaceholderAPI, which no registry here serves.
package me.clip.placeholderapi.expansion;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    /**
     * The registered expansions by identifier, which PlaceholderAPI.setPlaceholders reads.
     */
    public static final Map<String, PlaceholderExpansion> REGISTERED = new ConcurrentHashMap<>();

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    public boolean register() {
        // Only fills the map; PlaceholderAPI's register also checks canRegister and any required
        // plugin first.
        return REGISTERED.putIfAbsent(getIdentifier().toLowerCase(), this) == null;
    }

    public boolean unregister() {
        return REGISTERED.remove(getIdentifier().toLowerCase(), this);
    }
}
