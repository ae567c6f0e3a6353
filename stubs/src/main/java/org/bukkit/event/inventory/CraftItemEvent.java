package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;

/** Stand-in for Bukkit's CraftItemEvent: fired when a player takes the result of a matched recipe. */
public class CraftItemEvent extends Event {

    private final CraftingInventory inventory;
    private final boolean shiftClick;

    public CraftItemEvent(CraftingInventory inventory, boolean shiftClick) {
        this.inventory = inventory;
        this.shiftClick = shiftClick;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }

    public boolean isShiftClick() {
        return shiftClick;
    }
}
