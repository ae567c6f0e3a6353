package org.bukkit.configuration.file;

/** Stand-in for Bukkit's FileConfigurationOptions. */
public class FileConfigurationOptions {

    private final char pathSeparator;
    private String header;

    FileConfigurationOptions(char pathSeparator) {
        this.pathSeparator = pathSeparator;
    }

    public char pathSeparator() {
        return pathSeparator;
    }

    /** This stand-in keeps no defaults, so there is nothing to copy. */
    public FileConfigurationOptions copyDefaults(boolean copyDefaults) {
        return this;
    }

    public String header() {
        return header;
    }

    public FileConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }
}
