// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

public enum Material {
    BARRIER,
    CLOCK,
    EMERALD,
    ENDER_EYE,
    GRAY_STAINED_GLASS_PANE,
    IRON_PICKAXE,
    LIME_DYE,
    LIME_STAINED_GLASS_PANE,
    REDSTONE_BLOCK,
    STONE
}
