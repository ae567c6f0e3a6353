package netherlands.quinten.bigtnts;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class BigTntsPluginTest {

    /**
     * JUnit gives each test a fresh empty folder, so no test sees the files of another.
     */
    @TempDir
    File plugins;
    Server server;

    /** Starts the server with the plug-in from the class path, config.yml holding the given lines. */
    void start(String config) throws Exception {
        if (config != null) {
            // The stub Server gives the plug-in the folder named in its plugin.yml, so this path
            // has to match that name.
            new File(plugins, "BigTNTs").mkdirs();
            Files.writeString(new File(plugins, "BigTNTs/config.yml").toPath(), config);
        }
        server = new Server(plugins);
        server.enablePlugin(getClass().getClassLoader());
    }

    CraftItemEvent craft(boolean shift, String... items) {
        // Returns null when the items match no recipe, else the event after the listeners have
        // run.
        return server.craft(shift, Arrays.stream(items).map(Console::item).toArray(ItemStack[]::new));
    }

    List<String> lore(CraftItemEvent craft) {
        // Throws a NullPointerException when craft found no recipe.
        return craft.getInventory().getResult().getItemMeta().getLore();
    }

    /** Stops the server and reads what it saved of the placed TNTs. */
    YamlConfiguration stopAndReadPlacedTnts() {
        // onDisable runs first, so the file read here holds what the plug-in wrote while
        // disabling.
        server.disablePlugins();
        // A missing file reads as empty, so isSet("world") is false if nothing was saved.
        return YamlConfiguration.loadConfiguration(new File(plugins, "BigTNTs/placed-tnts.yml"));
    }

    TNTPrimed igniteAfterFiveTicks(int x) {
        TNTPrimed tnt = server.ignite(x, 64, 0);
        server.tick(5);
        return tnt;
    }

    @Test
    void enableWritesHeaderAndDefaults() throws Exception {
        start(null);
        String config = Files.readString(new File(plugins, "BigTNTs/config.yml").toPath());
        assertTrue(config.startsWith("# This is the configuration of BigTNTs"), config);
        assertTrue(config.contains("Crafting multiplication: 2\nCrafting limit: 50\nFuse time multiplier: 1.0\n"
                + "Fix frozen world (cancel all explosions): false\n"), config);
    }

    @Test
    void enableKeepsSetValuesAndItsRecipeFollowsThem() throws Exception {
        // With multiplication 3, two TNT match no recipe and three give 3x.
        start("Crafting multiplication: 3\n");
        assertNull(craft(false, "TNT", "TNT"));
        assertEquals(List.of("3x (BigTNTs)"), lore(craft(false, "TNT", "TNT", "TNT")));
        assertTrue(Files.readString(new File(plugins, "BigTNTs/config.yml").toPath()).contains("Crafting multiplication: 3\n"));
    }

    @Test
    void craftMultipliesTheMultiplier() throws Exception {
        start(null);
        // Two 2x give 4x, and 25x plus 25x give 50x in the next test, so the multipliers add up.
        assertEquals(List.of("4x (BigTNTs)"), lore(craft(false, "TNT 2x (BigTNTs)", "TNT 2x (BigTNTs)")));
    }

    @Test
    void craftRefusesMixedOverLimitAndShiftClickAndLeavesTheGameRecipe() throws Exception {
        start(null);
        assertTrue(craft(false, "TNT", "TNT 2x (BigTNTs)").isCancelled());
        assertEquals(List.of("50x (BigTNTs)"), lore(craft(false, "TNT 25x (BigTNTs)", "TNT 25x (BigTNTs)")));
        // 26 + 26 = 52 passes the default limit of 50, while exactly 50 was allowed.
        assertTrue(craft(false, "TNT 26x (BigTNTs)", "TNT 26x (BigTNTs)").isCancelled());
        assertTrue(craft(true, "TNT", "TNT").isCancelled());
        // The stub's own TNT recipe, five gunpowder and four sand, stays uncancelled and gets no
        // lore.
        CraftItemEvent game = craft(false, "GUNPOWDER", "SAND", "GUNPOWDER", "SAND", "GUNPOWDER", "SAND", "GUNPOWDER", "SAND", "GUNPOWDER");
        assertFalse(game.isCancelled());
        assertNull(lore(game));
    }

    @Test
    void placeStoresBigTntOnly() throws Exception {
        start(null);
        server.place(0, 64, 0, Console.item("TNT 4x (BigTNTs)"));
        server.place(1, 64, 0, Console.item("TNT"));
        YamlConfiguration placed = stopAndReadPlacedTnts();
        // Entries are keyed by world name, then by the block as x0y64z0, and hold the multiplier.
        assertEquals(4, placed.get("world.x0y64z0.multiplier"));
        assertFalse(placed.isSet("world.x1y64z0"));
    }

    @Test
    void ignitedBigTntIsNamedAndItsFuseLengthened() throws Exception {
        start(null);
        server.place(0, 64, 0, Console.item("TNT 4x (BigTNTs)"));
        TNTPrimed tnt = igniteAfterFiveTicks(0);
        assertEquals("4x (BigTNTs)", tnt.getCustomName());
        // The stub fuse starts at 80 and 5 ticks burn; multiplier 4 at fuse multiplier 1.0 adds 4,
        // making 79.
        assertEquals(80 - 5 + 4, tnt.getFuseTicks());
        assertFalse(stopAndReadPlacedTnts().isSet("world"));
    }

    @Test
    void fuseTimeMultiplierZeroLeavesTheFuse() throws Exception {
        start("Fuse time multiplier: 0\n");
        server.place(0, 64, 0, Console.item("TNT 3x (BigTNTs)"));
        TNTPrimed tnt = igniteAfterFiveTicks(0);
        assertEquals("3x (BigTNTs)", tnt.getCustomName());
        assertEquals(80 - 5, tnt.getFuseTicks());
        assertFalse(stopAndReadPlacedTnts().isSet("world"));
    }

    @Test
    void explosionRadiusIsMultipliedAndPlainTntKeepsIt() throws Exception {
        start(null);
        server.place(0, 64, 0, Console.item("TNT 4x (BigTNTs)"));
        server.place(2, 64, 0, Console.item("TNT"));
        server.ignite(0, 64, 0);
        server.ignite(2, 64, 0);
        List<ExplosionPrimeEvent> explosions = server.tick(100);
        // Both fuses start at 80, but the big one gets 4 more. So the plain one explodes first at
        // radius 4, and the 4x one later at 4 × 4 = 16.
        assertEquals(List.of(4f, 16f), explosions.stream().map(ExplosionPrimeEvent::getRadius).toList());
        assertFalse(explosions.get(1).isCancelled());
    }

    @Test
    void fixFrozenWorldCancelsEveryTntExplosion() throws Exception {
        start("Fix frozen world (cancel all explosions): true\n");
        server.place(0, 64, 0, Console.item("TNT 4x (BigTNTs)"));
        server.ignite(0, 64, 0);
        ExplosionPrimeEvent explosion = server.tick(100).get(0);
        assertTrue(explosion.isCancelled());
        assertEquals(0f, explosion.getRadius());
    }

    @Test
    void survivalBreakDropsTheMultiplierAndCreativeBreakDropsNothing() throws Exception {
        start(null);
        server.place(3, 64, 0, Console.item("TNT 3x (BigTNTs)"));
        server.place(6, 64, 0, Console.item("TNT 2x (BigTNTs)"));
        List<?> drops = server.breakBlock(3, 64, 0, GameMode.SURVIVAL);
        assertEquals(1, drops.size());
        assertEquals(List.of("3x (BigTNTs)"), ((Item) drops.get(0)).getItemStack().getItemMeta().getLore());
        // The stub never drops anything in creative, so this checks that no other entity appears.
        assertEquals(List.of(), server.breakBlock(6, 64, 0, GameMode.CREATIVE));
        assertFalse(stopAndReadPlacedTnts().isSet("world"));
    }

    @Test
    void restartKeepsEntriesOfTntBlocksAndDropsStaleOnes() throws Exception {
        start(null);
        server.place(5, 64, 0, Console.item("TNT 2x (BigTNTs)"));
        server.place(6, 64, 0, Console.item("TNT 2x (BigTNTs)"));
        server.ignite(6, 64, 0);
        // Reload keeps the world. The block at 6 is already air, so its entry is stale, while the
        // TNT at 5 keeps its name.
        server.reload();
        assertEquals("2x (BigTNTs)", igniteAfterFiveTicks(5).getCustomName());
        assertFalse(stopAndReadPlacedTnts().isSet("world"));
    }
}
