package org.bukkit.entity;

/** Stand-in for Bukkit's EntityType. */
public enum EntityType {
    PRIMED_TNT, DROPPED_ITEM
}
