package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's PluginManager: registers @EventHandler methods and calls them by priority. */
public class PluginManager {

    private record Handler(JavaPlugin plugin, Listener listener, Method method) {
        int priority() {
            return method.getAnnotation(EventHandler.class).priority().ordinal();
        }
    }

    private final List<Handler> handlers = new ArrayList<>();

    /** Registers every @EventHandler method of the listener, private ones too. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method));
            }
        }
        handlers.sort(Comparator.comparingInt(Handler::priority));
    }

    /** Drops the plug-in's handlers, as disabling it does. */
    public void unregisterAll(JavaPlugin plugin) {
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    /** Calls each handler that takes this event; one that throws is reported and the others still run. */
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    System.out.println("Could not pass " + event.getClass().getSimpleName() + " to "
                            + handler.plugin().getName() + ": " + cause);
                }
            }
        }
    }
}
