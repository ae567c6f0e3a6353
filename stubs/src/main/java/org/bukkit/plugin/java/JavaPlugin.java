package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;

/** Stand-in for Bukkit's JavaPlugin: the server sets it up from plugin.yml, then enables it. */
public abstract class JavaPlugin {

    private Server server;
    private String pluginName;
    private File dataFolder;
    private Logger logger;

    /** Called by the server before onEnable. */
    public final void init(Server server, String pluginName, File dataFolder) {
        this.server = server;
        this.pluginName = pluginName;
        this.dataFolder = dataFolder;
        // Bukkit returns a PluginLogger feeding the server log; here the logger prints raw,
        // unformatted messages to standard output.
        logger = Logger.getLogger(pluginName);
        logger.setUseParentHandlers(false);
        if (logger.getHandlers().length == 0) {
            logger.addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                    System.out.println("[" + pluginName + "] " + record.getLevel() + ": " + record.getMessage());
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final Server getServer() {
        return server;
    }

    public final String getName() {
        return pluginName;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final Logger getLogger() {
        return logger;
    }
}
