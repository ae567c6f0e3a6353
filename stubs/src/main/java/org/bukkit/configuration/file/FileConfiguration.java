package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.MemorySection;

/** Stand-in for Bukkit's FileConfiguration: a root section that is saved to a file. */
public abstract class FileConfiguration extends MemorySection {

    private static final char PATH_SEPARATOR = '.';
    private final FileConfigurationOptions options = new FileConfigurationOptions(PATH_SEPARATOR);

    protected FileConfiguration() {
        super(PATH_SEPARATOR);
    }

    public FileConfigurationOptions options() {
        return options;
    }

    public abstract void save(File file) throws IOException;
}
