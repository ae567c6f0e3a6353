package org.bukkit;

/** Stand-in for Bukkit's Material: the blocks and items that the plug-in and the console use. */
public enum Material {
    AIR, TNT, GUNPOWDER, SAND
}
