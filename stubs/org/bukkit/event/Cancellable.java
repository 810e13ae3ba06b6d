// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
