// Part of the stand-in for a Bukkit server: a player acted out at the console.
package host;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Messages, and opening or closing a menu, print to the console output as "[name] ..." instead of
 * reaching a game client as in Bukkit.
 */
public class ConsolePlayer implements Player {

    final Set<String> permissions = new HashSet<>();
    boolean op;
    Location location = new Location(0.5, 64, 0.5);
    ConsoleServer.Menu menu;
    private final ConsoleServer server;
    private final String name;

    ConsolePlayer(ConsoleServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The offline-mode id, so a player who joins again keeps it.
     */
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        menu = (ConsoleServer.Menu) inventory;
        sendMessage("menu opened: " + menu.getTitle());
        for (int slot = 0; slot < menu.items.length; slot++) {
            ItemStack item = menu.items[slot];
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                sendMessage("  " + slot + ": " + item.getType() + " " + meta.getDisplayName() + " " + Objects.toString(meta.getLore(), ""));
            }
        }
        return menu;
    }

    @Override
    public void closeInventory() {
        if (menu != null) {
            menu = null;
            sendMessage("menu closed");
        }
    }
}
