package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's BukkitScheduler: repeating tasks on the server's tick count. */
public class BukkitScheduler {

    private record Task(JavaPlugin plugin, Runnable runnable, long firstTick, long period) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastTaskId;

    /** The task first runs delay ticks from now, then every period ticks. */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        tasks.add(new Task(plugin, runnable, currentTick + delay, period));
        return ++lastTaskId;
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(task -> task.plugin() == plugin);
    }

    /** Starts the next tick and runs the tasks due in it; one that throws is reported and the others still run. */
    public void runTick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (currentTick >= task.firstTick() && (currentTick - task.firstTick()) % task.period() == 0) {
                try {
                    task.runnable().run();
                } catch (RuntimeException e) {
                    System.out.println("Task of " + task.plugin().getName() + " threw " + e);
                }
            }
        }
    }
}
