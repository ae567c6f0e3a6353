package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's Server and a Minecraft server behind it: one world named "world", plug-ins
 * loaded by their plugin.yml, and the host actions that a player's play sets off.
 */
public class Server {

    private static final int TNT_FUSE_TICKS = 80;
    private static final float TNT_RADIUS = 4;

    private final File pluginsFolder;
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<ShapelessRecipe> recipes = new ArrayList<>();
    private final Map<JavaPlugin, ClassLoader> plugins = new LinkedHashMap<>();

    /** Plug-ins are loaded from the folder, and each keeps its files in a folder of its name there. */
    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        // The game's own TNT recipe: five gunpowder and four sand.
        ShapelessRecipe tnt = new ShapelessRecipe(new NamespacedKey("minecraft", "tnt"), new ItemStack(Material.TNT));
        for (int i = 0; i < 9; i++) {
            tnt.addIngredient(i % 2 == 0 ? Material.GUNPOWDER : Material.SAND);
        }
        recipes.add(tnt);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public boolean addRecipe(ShapelessRecipe recipe) {
        return recipes.add(recipe);
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    /** Loads and enables every jar in the plug-ins folder. */
    public void loadPlugins() throws IOException, ReflectiveOperationException {
        File[] jars = pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            enablePlugin(new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()));
        }
    }

    /** Reads plugin.yml (main, name) through the class loader, makes the main class and enables it. */
    public JavaPlugin enablePlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        String name = (String) description.get("name");
        plugin.init(this, name, new File(pluginsFolder, name));
        plugins.put(plugin, loader);
        plugin.onEnable();
        return plugin;
    }

    /** Disables every plug-in: onDisable, then its tasks, listeners and recipes go. */
    public void disablePlugins() {
        for (JavaPlugin plugin : plugins.keySet()) {
            try {
                plugin.onDisable();
            } catch (RuntimeException e) {
                System.out.println("Error disabling " + plugin.getName() + ": " + e);
            }
            scheduler.cancelTasks(plugin);
            pluginManager.unregisterAll(plugin);
            String namespace = new NamespacedKey(plugin, "").getNamespace();
            recipes.removeIf(recipe -> recipe.getKey().getNamespace().equals(namespace));
        }
        plugins.clear();
    }

    /** Disables the plug-ins, then loads and enables them again; the world is kept. */
    public void reload() throws IOException, ReflectiveOperationException {
        List<ClassLoader> loaders = new ArrayList<>(plugins.values());
        disablePlugins();
        for (ClassLoader loader : loaders) {
            enablePlugin(loader);
        }
    }

    /**
     * Puts the items in the crafting grid and takes the result of the recipe made of exactly those
     * ingredients. Returns null when no recipe matches, else the event, cancelled or not.
     */
    public CraftItemEvent craft(boolean shiftClick, ItemStack... grid) {
        List<Material> given = Arrays.stream(grid).map(ItemStack::getType).sorted().toList();
        for (ShapelessRecipe recipe : recipes) {
            if (grid.length <= 9 && recipe.getIngredients().stream().sorted().toList().equals(given)) {
                CraftItemEvent event = new CraftItemEvent(new CraftingInventory(Arrays.copyOf(grid, 9), recipe.getResult()), shiftClick);
                pluginManager.callEvent(event);
                return event;
            }
        }
        return null;
    }

    /** The player places the item as a block. */
    public Block place(int x, int y, int z, ItemStack item) {
        Block block = world.getBlockAt(x, y, z);
        block.setType(item.getType());
        pluginManager.callEvent(new BlockPlaceEvent(block, item));
        return block;
    }

    /** The TNT block turns into a primed TNT at its bottom centre. */
    public TNTPrimed ignite(int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        if (block.getType() != Material.TNT) {
            throw new IllegalStateException("no TNT at " + block.getLocation());
        }
        block.setType(Material.AIR);
        TNTPrimed tnt = new TNTPrimed(new Location(world, x + 0.5, y, z + 0.5), TNT_FUSE_TICKS);
        world.getEntities().add(tnt);
        return tnt;
    }

    /**
     * Runs the ticks: each first runs the due tasks, then the entities age and fuses burn. A TNT
     * whose fuse runs out is removed and fires its explosion; the events are returned.
     */
    public List<ExplosionPrimeEvent> tick(int ticks) {
        List<ExplosionPrimeEvent> explosions = new ArrayList<>();
        for (int i = 0; i < ticks; i++) {
            scheduler.runTick();
            for (Entity entity : new ArrayList<>(world.getEntities())) {
                entity.setTicksLived(entity.getTicksLived() + 1);
                if (entity instanceof TNTPrimed tnt) {
                    tnt.setFuseTicks(tnt.getFuseTicks() - 1);
                    if (tnt.getFuseTicks() <= 0) {
                        world.getEntities().remove(tnt);
                        ExplosionPrimeEvent explosion = new ExplosionPrimeEvent(tnt, TNT_RADIUS);
                        pluginManager.callEvent(explosion);
                        explosions.add(explosion);
                    }
                }
            }
        }
        return explosions;
    }

    /**
     * The player breaks the block. Unless the break is cancelled the block is cleared, and in
     * survival with drops on it drops as an item. Returns the entities dropped meanwhile.
     */
    public List<Entity> breakBlock(int x, int y, int z, GameMode gameMode) {
        Block block = world.getBlockAt(x, y, z);
        if (block.getType() == Material.AIR) {
            throw new IllegalStateException("no block at " + block.getLocation());
        }
        int before = world.getEntities().size();
        BlockBreakEvent event = new BlockBreakEvent(block, new Player(gameMode));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            Material type = block.getType();
            block.setType(Material.AIR);
            if (gameMode == GameMode.SURVIVAL && event.isDropItems()) {
                world.dropItemNaturally(block.getLocation(), new ItemStack(type));
            }
        }
        return new ArrayList<>(world.getEntities().subList(before, world.getEntities().size()));
    }
}
