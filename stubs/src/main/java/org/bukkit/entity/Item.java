package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's Item: an item stack dropped in the world. */
public class Item extends Entity {

    /**
     * Fixed: the stub lacks Bukkit's Item.setItemStack.
     */
    private final ItemStack itemStack;

    public Item(Location location, ItemStack itemStack) {
        super(location);
        this.itemStack = itemStack;
    }

    @Override
    public EntityType getType() {
        return EntityType.DROPPED_ITEM;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    @Override
    public String toString() {
        return "dropped " + itemStack + " at " + getLocation();
    }
}
