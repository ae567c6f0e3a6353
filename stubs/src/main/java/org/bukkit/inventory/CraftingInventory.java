package org.bukkit.inventory;

/** Stand-in for Bukkit's CraftingInventory: the nine grid slots, empty ones null, and the result. */
public class CraftingInventory {

    private final ItemStack[] matrix;
    private ItemStack result;

    public CraftingInventory(ItemStack[] matrix, ItemStack result) {
        this.matrix = matrix;
        this.result = result;
    }

    public ItemStack[] getMatrix() {
        return matrix;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
