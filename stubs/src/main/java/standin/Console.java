package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Console of the stand-in Minecraft server: loads plugins/*.jar, then reads one command a line
 * from standard input and prints what came of it, until "stop" or the end of input.
 */
public class Console {

    private static final String USAGE = "commands: craft [shift] ITEM, ITEM, ... | place X Y Z ITEM | ignite X Y Z | tick [N]"
            + " | break X Y Z [creative] | entities | reload | stop; an ITEM is a material and one optional lore line";

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        server.loadPlugins();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            try {
                run(server, line.trim());
            } catch (IllegalStateException e) {
                System.out.println(e.getMessage());
            } catch (RuntimeException e) {
                System.out.println(USAGE);
            }
        }
        // Stopping only disables the plug-ins; a Minecraft server would also save its worlds.
        server.disablePlugins();
    }

    private static void run(Server server, String line) throws Exception {
        String[] words = line.split(" +");
        switch (words[0]) {
            case "craft" -> {
                String items = line.substring("craft".length()).trim();
                boolean shift = items.startsWith("shift ");
                ItemStack[] grid = Arrays.stream((shift ? items.substring("shift".length()) : items).split(","))
                        .map(Console::item).toArray(ItemStack[]::new);
                CraftItemEvent craft = server.craft(shift, grid);
                System.out.println(craft == null ? "no recipe" : craft.isCancelled() ? "cancelled" : "took " + craft.getInventory().getResult());
            }
            case "place" -> {
                String[] parts = line.split(" +", 5);
                server.place(number(parts[1]), number(parts[2]), number(parts[3]), item(parts[4]));
                System.out.println("placed " + parts[4] + " at " + parts[1] + " " + parts[2] + " " + parts[3]);
            }
            case "ignite" -> System.out.println(server.ignite(number(words[1]), number(words[2]), number(words[3])));
            case "tick" -> {
                List<ExplosionPrimeEvent> explosions = server.tick(words.length > 1 ? number(words[1]) : 1);
                for (ExplosionPrimeEvent explosion : explosions) {
                    System.out.println("explosion at " + explosion.getEntity().getLocation()
                            + (explosion.isCancelled() ? " cancelled" : " with radius " + explosion.getRadius()));
                }
                if (explosions.isEmpty()) {
                    System.out.println("no explosion");
                }
            }
            case "break" -> {
                GameMode mode = words.length > 4 && words[4].equals("creative") ? GameMode.CREATIVE : GameMode.SURVIVAL;
                List<Entity> drops = server.breakBlock(number(words[1]), number(words[2]), number(words[3]), mode);
                System.out.println(drops.isEmpty() ? "nothing dropped" : drops);
            }
            case "entities" -> {
                List<Entity> entities = server.getWorlds().get(0).getEntities();
                entities.forEach(System.out::println);
                if (entities.isEmpty()) {
                    System.out.println("no entities");
                }
            }
            case "reload" -> {
                // Unlike Bukkit's reload, this reuses each plug-in's class loader instead of
                // rereading the jars.
                server.reload();
                System.out.println("reloaded");
            }
            default -> System.out.println(USAGE);
        }
    }

    private static int number(String word) {
        return Integer.parseInt(word);
    }

    /** A material name, optionally followed by one lore line: "TNT 4x (BigTNTs)". */
    public static ItemStack item(String text) {
        String[] parts = text.trim().split(" ", 2);
        ItemStack item = new ItemStack(Material.valueOf(parts[0]));
        if (parts.length > 1) {
            ItemMeta meta = item.getItemMeta();
            meta.setLore(List.of(parts[1]));
            item.setItemMeta(meta);
        }
        return item;
    }
}
