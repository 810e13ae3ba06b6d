/*
 * Immutable value holding a status key, display name and color prefix, stamped with the creation
 * time in epoch milliseconds.
 */
package com.veldanor.status.models;

public class PlayerStatus {
    private final String statusKey;
    private final String displayName;
    private final String color;
    private final long timestamp;

    public PlayerStatus(String statusKey, String displayName, String color) {
        this.statusKey = statusKey;
        this.displayName = displayName;
        this.color = color;
        // The timestamp is taken at construction, not passed in.
        this.timestamp = System.currentTimeMillis();
    }

    public String getStatusKey() {
        return statusKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getColor() {
        return color;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getFormattedStatus() {
        // The color comes first, so color "§a" and name "Online" give "§aOnline".
        return color + displayName;
    }
}
