/*
 * Defines the plugin's four settings as typed keys in the "config" YAML file under the plugin data
 * folder and passes a header text explaining them. Any key absent from the file gets a default, so
 * the listener can read them all, while values already in the file are kept.
 */
package netherlands.quinten.bigtnts.yml;

import java.io.IOException;

import netherlands.quinten.bigtnts.BigTntsPlugin;
import netherlands.quinten.slickBukkitYml.BukkitYmlFile;
import netherlands.quinten.slickBukkitYml.Key;

public class Config extends BukkitYmlFile {
    
    /**
     * multiplication is both the recipe's ingredient count and the factor applied when crafting;
     * limit caps the input multiplier times that factor.
     */
    public final Key<Integer> multiplication = new Key<>(int.class, new String[] { "Crafting multiplication" }, this);
    public final Key<Integer> limit = new Key<>(int.class, new String[] { "Crafting limit" }, this);
    /**
     * Ticks added to a primed big TNT's fuse per multiplier level; 0 or below adds none.
     */
    public final Key<Double> fuseTimeMult = new Key<>(double.class, new String[] { "Fuse time multiplier" }, this);
    public final Key<Boolean> fixFrozenWorld = new Key<>(boolean.class, new String[] { "Fix frozen world (cancel all explosions)" }, this);
    
    public Config(BigTntsPlugin plugin) throws IOException {
        super(plugin.getDataFolder(), null, "config", true, false,
                "This is the configuration of " + BigTntsPlugin.name + System.lineSeparator() + System.lineSeparator() +
                "Crafting multiplications is how much TNT has to be combined and should be something between 2 and 9 (inclusive)" + System.lineSeparator() +
                "Crafting limit is how far you are allowed to go combining TNTs" + System.lineSeparator() +
                "Fuse time multiplier determines how much the fuse time is being altered: ((fuse time * TNT's multiplier + " + (4*20) + ") / 20) seconds. Use 0 to disable (vanilla time for all)" + System.lineSeparator() +
                "Fix frozen world cancels all upcoming explosions so if your world won't respond due to a big explosion this may fix it" + System.lineSeparator()
        );
        setLogging(false);
        // Defaults are 2, 50, 1.0 and false, each set only where the file has none.
        if (!multiplication.isSet()) {
            multiplication.setValue(2);
        }
        if (!limit.isSet()) {
            limit.setValue(50);
        }
        if (!fuseTimeMult.isSet()) {
            fuseTimeMult.setValue(1.0);
        }
        if (!fixFrozenWorld.isSet()) {
            fixFrozenWorld.setValue(false);
        }
    }
    
}
