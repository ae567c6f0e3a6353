/*
 * Persists recorded big TNT blocks in the "Placed Tnts" YAML file, with a section per world name
 * holding one entry per block, keyed by a coordinate string, with x, y, z and multiplier inside.
 * addLocation and removeLocation edit entries. getPlacedTnts rebuilds them as PlacedTnt values for
 * loaded worlds and nulls incomplete ones, and clear prunes entries whose block is no longer TNT.
 */
package netherlands.quinten.bigtnts.yml;

import java.io.IOException;
import java.util.ArrayList;

import netherlands.quinten.bigtnts.BigTntsPlugin;
import netherlands.quinten.slickBukkitYml.BukkitYmlFile;
import netherlands.quinten.slickBukkitYml.Key;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.MemorySection;

public class PlacedTnts extends BukkitYmlFile {

    private static final String KEY_WORLD = "world";
    private static final String KEY_X = "x";
    private static final String KEY_Y = "y";
    private static final String KEY_Z = "z";
    private static final String KEY_MULTIPLIER = "multiplier";
    
    /**
     * Source of the loaded worlds and the logger.
     */
    private final BigTntsPlugin plugin;
    
    public PlacedTnts(BigTntsPlugin plugin) throws IOException {
        super(plugin.getDataFolder(), null, "Placed Tnts", false, false, "This is where all the placed TNTs are saved." + System.lineSeparator() + "Do not touch data in this file unless you have issues you know you can fix this way.");
        this.plugin = plugin;
        setLogging(false);
    }
    
    /**
     * Reads the list first, then removes stale entries one by one; entries in unloaded worlds are
     * not checked.
     */
    public void clear() {
        for (PlacedTnt pTnt : getPlacedTnts()) {
            if (pTnt.location.getBlock().getType() != Material.TNT) {
                removeLocation(pTnt.location);
            }
        }
    }
    
    /**
     * Path of world name then coordinate string, e.g. block (10, 64, -3) gives "x10y64z-3"; one
     * block always maps to one entry, so re-adding it overwrites.
     */
    private String[] getKey(Location loc) {
        return new String[] {
                loc.getWorld().getName(), 
                KEY_X + loc.getBlockX() + KEY_Y + loc.getBlockY() + KEY_Z + loc.getBlockZ()
        };
    }
    
    public void removeLocation(Location loc) {
        String[] key = getKey(loc);
        // Nulls the block's entry, then checks whether its world section emptied.
        new Key<String>(String.class, key, this).setValue(null);
        Key<MemorySection> worldSection = new Key<MemorySection>(MemorySection.class, new String[] {key[0]}, this);
        // An emptied world section is nulled too, so worlds without TNT leave no section.
        if (worldSection.getValue().getKeys(false).isEmpty()) {
            worldSection.setValue(null);
            plugin.getLogger().info("Removed Placed TNT world section " + key[0]);
        }
    }
    
    /**
     * Stores block coordinates, not the exact position, plus the multiplier.
     */
    public void addLocation(Location loc, int multiplier) {
        String[] key = getKey(loc);
        new Key<Integer>(int.class, new String[] {key[0], key[1], KEY_X}, this).setValue(loc.getBlockX());
        new Key<Integer>(int.class, new String[] {key[0], key[1], KEY_Y}, this).setValue(loc.getBlockY());
        new Key<Integer>(int.class, new String[] {key[0], key[1], KEY_Z}, this).setValue(loc.getBlockZ());
        new Key<Integer>(int.class, new String[] {key[0], key[1], KEY_MULTIPLIER}, this).setValue(multiplier);
    }
    
    /**
     * Only worlds the server has loaded are read, so entries for other worlds stay in the file but
     * are not returned.
     */
    public ArrayList<PlacedTnt> getPlacedTnts() {
        ArrayList<PlacedTnt> locations = new ArrayList<>(50);
        for (World serverWorld : plugin.getServer().getWorlds()) {
            String worldName = serverWorld.getName();
            
            Key<MemorySection> worldSection = new Key<MemorySection>(MemorySection.class, new String[] { worldName }, this);
            if(worldSection.isSet()) {
                for (String key : worldSection.getValue().getKeys(false)) {
                    Key<Integer> x = new Key<>(int.class, new String[] { worldName, key, KEY_X }, this);
                    Key<Integer> y = new Key<>(int.class, new String[] { worldName, key, KEY_Y }, this);
                    Key<Integer> z = new Key<>(int.class, new String[] { worldName, key, KEY_Z }, this);
                    Key<Integer> multiplier = new Key<>(int.class, new String[] { worldName, key, KEY_MULTIPLIER }, this);
                    // An entry missing any of its four values is nulled instead of returned.
                    if (x.getValue() != null && y.getValue() != null && z.getValue() != null && multiplier.getValue() != null) {
                        locations.add(new PlacedTnt(new Location(
                                plugin.getServer().getWorld(worldName),
                                x.getValue(), 
                                y.getValue(), 
                                z.getValue()
                        ), multiplier.getValue()));
                    } else {
                        new Key<Integer>(int.class, new String[] { worldName, key }, this).setValue(null);
                    }
                }
            }

        }
        return locations;
    }
    
    /**
     * Pairs a block-centre location with its multiplier; only getPlacedTnts creates them, through
     * the private constructor.
     */
    public static class PlacedTnt {
        
        public final Location location;
        public final int multiplier;
        
        private PlacedTnt(Location loc, int multiplier) {
            // Shifts to the block centre, which the listener's 0.5 box search and item drop rely
            // on.
            location = new Location(loc.getWorld(), loc.getBlockX() + 0.5, loc.getBlockY() + 0.5, loc.getBlockZ() + 0.5);
            this.multiplier = multiplier;
        }        
    }
    
}
