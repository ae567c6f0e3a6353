package org.bukkit;

/** Stand-in for Bukkit's ChatColor: only the colour stripping that the plug-in calls. */
public final class ChatColor {

    /** Drops each colour or format code, a section sign followed by one code character. */
    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }
}
