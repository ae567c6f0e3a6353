package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for Bukkit's TNTPrimed: a lit TNT whose fuse burns one tick per game tick. */
public class TNTPrimed extends Entity {

    private int fuseTicks;

    public TNTPrimed(Location location, int fuseTicks) {
        super(location);
        this.fuseTicks = fuseTicks;
    }

    @Override
    public EntityType getType() {
        return EntityType.PRIMED_TNT;
    }

    public int getFuseTicks() {
        return fuseTicks;
    }

    public void setFuseTicks(int fuseTicks) {
        this.fuseTicks = fuseTicks;
    }

    @Override
    public String toString() {
        return "primed TNT at " + getLocation() + ", fuse " + fuseTicks + " ticks, name " + getCustomName();
    }
}
