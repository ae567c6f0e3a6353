package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;

/** Stand-in for Bukkit's ExplosionPrimeEvent: fired when an entity is about to explode. */
public class ExplosionPrimeEvent extends Event {

    private final Entity entity;
    private float radius;

    /**
     * Bukkit's version also carries a fire flag (getFire, setFire); this stub has none.
     */
    public ExplosionPrimeEvent(Entity entity, float radius) {
        this.entity = entity;
        this.radius = radius;
    }

    public Entity getEntity() {
        return entity;
    }

    public EntityType getEntityType() {
        return entity.getType();
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
