/*
 * Loads the settings and the placed-TNT store, registers the listener that uses both, then prunes
 * stored TNT blocks that are gone; on shutdown it saves the store and logs a warning if that
 * fails.
 */
package netherlands.quinten.bigtnts;

import java.io.IOException;

import netherlands.quinten.bigtnts.yml.Config;
import netherlands.quinten.bigtnts.yml.PlacedTnts;

import org.bukkit.plugin.java.JavaPlugin;

public class BigTntsPlugin extends JavaPlugin {
    
    public final static String name = "BigTNTs";
    
    private Config config;
    private PlacedTnts placedTnts;

    public void onEnable() {
        try {
            config = new Config(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            placedTnts = new PlacedTnts(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        getServer().getPluginManager().registerEvents(new EventListener(config, placedTnts, this), this);
        
        placedTnts.clear();
    }

    public void onDisable() {
        // save() reports failure by returning false rather than by throwing, so the result is
        // checked here.
        if (!placedTnts.save()) {
            getLogger().warning("Failed to save placed TNTs");
        }
    }
    
}
