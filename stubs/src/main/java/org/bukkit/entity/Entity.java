package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for Bukkit's Entity. */
public abstract class Entity {

    private final Location location;
    private int ticksLived;
    private String customName;

    protected Entity(Location location) {
        this.location = location;
    }

    public abstract EntityType getType();

    public Location getLocation() {
        return location;
    }

    public int getTicksLived() {
        return ticksLived;
    }

    public void setTicksLived(int ticksLived) {
        // Takes any value; Bukkit's setTicksLived rejects values below 1.
        this.ticksLived = ticksLived;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }
}
