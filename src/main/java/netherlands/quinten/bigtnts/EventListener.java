/*
 * Lets TNT carry a size multiplier from item to block to primed entity. Items hold it as a lore
 * tag, and crafting the configured number of TNTs that share a multiplier multiplies it. A placed
 * tagged item is recorded in PlacedTnts. A repeating scan copies the multiplier onto TNT freshly
 * primed at a recorded block and lengthens its fuse, and the prime handler scales the blast radius
 * by it.
 */
package netherlands.quinten.bigtnts;

import java.util.ArrayList;
import java.util.List;

import netherlands.quinten.bigtnts.yml.Config;
import netherlands.quinten.bigtnts.yml.PlacedTnts;
import netherlands.quinten.bigtnts.yml.PlacedTnts.PlacedTnt;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;

class EventListener implements Listener {
    
    /**
     * Both the scan period and the age below which a primed TNT counts as newly lit.
     */
    private static final long CHECK_PRIMED_TICKS = 5;
    private final Config config;
    private final PlacedTnts placedTnts;
    
    /**
     * Ends every tag, which reads "<n>x (BigTNTs)" in item lore and in primed TNT custom names.
     */
    private static final String ITEM_LORE_ID = "(BigTNTs)";
    
    EventListener(Config config, PlacedTnts placedTnts, BigTntsPlugin plugin){
        this.config = config;
        this.placedTnts = placedTnts;
        
        
        // Takes multiplication TNT items in any slots and yields one plain TNT; craftItemEvent
        // swaps in the tagged result.
        ShapelessRecipe rec = new ShapelessRecipe(new NamespacedKey(plugin, BigTntsPlugin.name + ".TNT.Recipe"), new ItemStack(Material.TNT));
        for (int i = 0; i < config.multiplication.getValue(); i++)//get choice from config
        {
            rec.addIngredient(Material.TNT);
        }
        plugin.getServer().addRecipe(rec);
        
        plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            placedTnts.getPlacedTnts().forEach(pTnt -> {
                TNTPrimed eTnt = null;
                // Stored locations are block centres, so a 0.5 box covers just that block; the
                // first young TNT found is used.
                for (Entity ne : pTnt.location.getWorld().getNearbyEntities(pTnt.location, 0.5, 0.5, 0.5)) {//Find freshly primed TNT at a placed big TNT's location
                    if (ne instanceof TNTPrimed && ne.getTicksLived() < CHECK_PRIMED_TICKS) {
                        eTnt = (TNTPrimed) ne;
                        break;
                    }
                }
                // If nothing is primed yet, the entry stays stored and is checked again on the
                // next run.
                if (eTnt != null) {
                    convertPlacedTntToEntityTnt(eTnt, pTnt);
                }
            });
        }, CHECK_PRIMED_TICKS, CHECK_PRIMED_TICKS);
    }
    
    /**
     * Checks only the tag suffix, so untagged TNT, including a plain crafted one, is never tracked
     * when placed.
     */
    public boolean isBigTnt(ItemStack tnt) {
        ItemMeta im = tnt.getItemMeta();
        if (im.hasLore()) {
            for (String loreLine : im.getLore()) {
                if (loreLine.endsWith(ITEM_LORE_ID)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns 0 for null, -1 for non-TNT, the number from the first parsable tag, or else 1, so
     * plain TNT crafts as multiplier 1; lore "4x (BigTNTs)" gives 4.
     */
    public int getTntMult(ItemStack tnt) {
        if (tnt == null) {
            return 0;
        }
        if (tnt.getType() != Material.TNT) {
            return -1;
        }
        ItemMeta im = tnt.getItemMeta();
        if (im.hasLore()) {
            for (String loreLine : im.getLore()) {
                Integer mult = getMultNumberFromLoreString(loreLine);
                if (mult != null) {
                    return mult;
                }
            }
        }
        return 1;
    }
    
    /**
     * Replaces the first tag line, keeps other lore and appends the new tag at the end; returns
     * the edited stack, or null for non-TNT or when the meta is rejected.
     */
    public ItemStack setTntMult(ItemStack tnt, int multiplier) {
        if (tnt.getType() != Material.TNT) {
            return null;
        }
        
        ItemMeta im = tnt.getItemMeta();
        List<String> lore;
        if (im.hasLore()) {
            lore = im.getLore();
        } else {
            lore = new ArrayList<>(4);
        }
        
        int removalI = -1;
        int index = 0;
        for (String ll : lore) {
            if (ll.endsWith(ITEM_LORE_ID)) {
                removalI = index;
                break;
            }
            index++;
        }
        if (removalI > -1) {
            lore.remove(removalI);
        }
        
        if (lore.add(multiplier + "x " + ITEM_LORE_ID)) {
            im.setLore(lore);
            if (tnt.setItemMeta(im)) {
                return tnt;
            }
        }
        
        return null;
    }
    
    /**
     * A non-null name also tells convertPlacedTntToEntityTnt that the entity was already handled.
     */
    public void setTntMult(TNTPrimed tnt, int multiplier) {
        tnt.setCustomName(multiplier + "x " + ITEM_LORE_ID);
    }
    
    public int getTntMult(TNTPrimed tnt) {
        Integer mult = getMultNumberFromLoreString(tnt.getCustomName());
        if (mult == null) {
            return 1;
        }
        return mult;
    }
    
    /**
     * Parses the text before the first "x" once colours are stripped: "12x (BigTNTs)" gives xPos 2
     * and 12; no marker or a leading "x" gives null.
     */
    private Integer getMultNumberFromLoreString(String loreString) {
        if (loreString != null && loreString.endsWith(ITEM_LORE_ID)) {
            loreString = ChatColor.stripColor(loreString);
            int xPos = loreString.indexOf("x");
            if (xPos > 0) {
                String mult = loreString.substring(0, xPos);
                return Integer.valueOf(mult);
            }
        }
        return null;
    }
    
    /**
     * Matches by world name and block coordinates, so centred and corner locations of one block
     * are equal.
     */
    public boolean blockLocationEquals(Location loc1, Location loc2) {
        return loc1.getWorld().getName().equals(loc2.getWorld().getName()) && loc1.getBlockX() == loc2.getBlockX() && loc1.getBlockY() == loc2.getBlockY() && loc1.getBlockZ() == loc2.getBlockZ();
    }
    
    /**
     * Skips named entities, so a TNT is tagged at most once. The fuse gains fuseTimeMult times the
     * multiplier in ticks, truncated: a fuse of 80, a factor of 1.0 and a multiplier of 4 give 84.
     * Removing the entry ends scanning of that block.
     */
    private boolean convertPlacedTntToEntityTnt(TNTPrimed eTnt, PlacedTnt pTnt) {
        if (eTnt.getCustomName() == null) {
            setTntMult(eTnt, pTnt.multiplier);
            Double fuseTimeMult = config.fuseTimeMult.getValue();
            if (fuseTimeMult > 0) {
                eTnt.setFuseTicks((int) (eTnt.getFuseTicks() + (fuseTimeMult * pTnt.multiplier)));
            }
            placedTnts.removeLocation(pTnt.location);
            return true;
        }
        return false;
    }
    
    private void dropBigTntAsItem(PlacedTnt pTnt) {
        pTnt.location.getWorld().dropItemNaturally(pTnt.location, setTntMult(new ItemStack(Material.TNT), pTnt.multiplier));
        placedTnts.removeLocation(pTnt.location);
    }
    
    /**
     * Handles big TNT when crafting
     */
    @EventHandler(priority=EventPriority.LOW)
    private void craftItemEvent(CraftItemEvent e) {
        if (!e.isCancelled()) {
            CraftingInventory eInventory = e.getInventory();

            if (eInventory.getResult().getType() == Material.TNT) {                
                int firstMult = -1;
                for (ItemStack tnt : eInventory.getMatrix()) {
                    if (tnt != null) {
                        if (tnt.getType() != Material.TNT) {
                            //Other items in crafting, stop
                            return;
                        }
                        
                        // With factor 2 and limit 50, inputs tagged 25 pass (50) but inputs tagged
                        // 26 cancel (52); plain TNT counts as 1.
                        if (getTntMult(tnt) * config.multiplication.getValue() > config.limit.getValue()) {
                            //Over limit, cancel event
                            e.setCancelled(true);
                            break;
                        }
                        
                        // The first filled slot sets the multiplier that all others must match, so
                        // a 2x plus a plain TNT cancels.
                        if (firstMult == -1) {
                            firstMult = getTntMult(tnt);
                        }
                        if (firstMult != getTntMult(tnt) && getTntMult(tnt) != 0) {
                            e.setCancelled(true);
                            break;
                        }
                    }   
                }
                
                // Tagging happens only when the filled-slot count equals the recipe's ingredient
                // count.
                int tntsInCraft = 0;
                for (ItemStack is : eInventory.getMatrix()) {
                    if (is != null) {
                        tntsInCraft++;
                    }
                }
                if (firstMult != -1 && !e.isCancelled() && tntsInCraft == config.multiplication.getValue()) {                    
                    if (e.isShiftClick()) {
                        e.setCancelled(true);
                        return;
                    }
                    // Keeps the vanilla amount; two plain TNT with factor 2 give "2x", and two
                    // "2x" give "4x".
                    eInventory.setResult(setTntMult(new ItemStack(Material.TNT, eInventory.getResult().getAmount()), firstMult * config.multiplication.getValue()));
                }
            }
        } 
    }
    
    @EventHandler(priority=EventPriority.LOW)
    private void blockPlaceEvent(BlockPlaceEvent e) {
        if (!e.isCancelled()) {
            ItemStack eItemInHand = e.getItemInHand();
            if (isBigTnt(eItemInHand)) {
                placedTnts.addLocation(e.getBlockPlaced().getLocation(), getTntMult(eItemInHand));
            }
        }
    }
    
    @EventHandler(priority=EventPriority.LOW)
    private void explosionPrimeEvent(ExplosionPrimeEvent e) {
        if (!e.isCancelled() && e.getEntityType() == EntityType.PRIMED_TNT) {
            
            // Cancels every primed TNT explosion, big or not, with radius 0.
            if (config.fixFrozenWorld.getValue()) {
                e.setRadius(0);
                e.setCancelled(true);
            } else {
                TNTPrimed eTnt = (TNTPrimed) e.getEntity();
                int mult = getTntMult(eTnt);
                if (mult != 0) {
                    // A 5x TNT turns radius 4 into 20; untagged TNT multiplies by 1.
                    e.setRadius(e.getRadius() * mult);
                }
            }
        }
    }
    
    @EventHandler(priority=EventPriority.LOW)
    private void blockBreakEvent(BlockBreakEvent e) {
        // Creative breaks and breaks without drops only remove the stored entry.
        if (!e.isCancelled()) {
            Block eBlock = e.getBlock();
            
            if (eBlock.getType() == Material.TNT) {
                for (PlacedTnt pTnt : placedTnts.getPlacedTnts()) {
                    if (blockLocationEquals(pTnt.location, eBlock.getLocation())) {
                        if (!e.isDropItems() || e.getPlayer().getGameMode() == GameMode.CREATIVE) {
                            placedTnts.removeLocation(pTnt.location);
                            return;
                        }
                        // Turns off the vanilla drop so only the tagged item drops.
                        e.setDropItems(false);
                        dropBigTntAsItem(pTnt);
                        return;
                    }
                }
            }
        }
    }
}
