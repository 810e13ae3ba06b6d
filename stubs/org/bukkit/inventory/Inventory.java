// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.inventory;

public interface Inventory {

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);
}
