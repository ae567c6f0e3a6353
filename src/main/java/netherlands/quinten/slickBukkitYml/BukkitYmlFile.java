/*
 * Wraps one YAML file read through Bukkit's YamlConfiguration and places it under a data folder,
 * optional subfolders and a file name that it rewrites to lowercase with separators. The
 * configuration is loaded once in the constructor. After that, every read and write goes to that
 * in-memory copy through paths given as arrays of words, which is how Key reaches its values. When
 * auto-save is on, set and setHeader write the file at once; otherwise save must be called. With
 * logging on, each operation prints to standard output, prefixed with the file name.
 */
package netherlands.quinten.slickBukkitYml;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class BukkitYmlFile {
    /**
     * Taken from the loaded configuration's options, so paths are always joined with the separator
     * the configuration itself splits on; Key reads it to reject path words that contain it.
     */
    final char pathSeparator;
    private final File file;
    private final FileConfiguration config;
    private boolean autoSave;
    private boolean logging = false;

    /**
     * A null fileName falls back to the runtime class's simple name, so a subclass names its own
     * file, and null subFolders means no subfolders. The subFolders array is rewritten in place.
     */
    public BukkitYmlFile(File dataFolder, String[] subFolders, String fileName, boolean autoSave, boolean logging) throws IOException {
        setLogging(logging);
        setAutoSave(autoSave);
        if(fileName == null) fileName = getClass().getSimpleName();
        if(subFolders == null) subFolders = Key.NO_PATH;
        for(int i = 0; i < subFolders.length; i++) {
            if(subFolders[i] != null) subFolders[i] = refactorNameLogging(subFolders[i], '_');
        }
        // For example, subFolders {"My Stats"} and fileName "TopList" give <data
        // folder>/my_stats/top-list.yml.
        file = new File(dataFolder.getCanonicalPath()+BukkitYmlFile.getFileSystemPath(subFolders)+refactorNameLogging(fileName, '-')+".yml");
        config = YamlConfiguration.loadConfiguration(file);
        // Keeps defaults out of the saved values.
        config.options().copyDefaults(false);
        pathSeparator = config.options().pathSeparator();
        if(logging) log("Constructed "+file.getCanonicalPath());
    }
    public BukkitYmlFile(File dataFolder, String[] subFolders, String fileName, boolean autoSave, boolean logging, String header) throws IOException {
        this(dataFolder, subFolders, fileName, autoSave, logging);
        // With auto-save on, this saves at once, which writes the file during construction.
        setHeader(header);
    }

    public boolean isLogging() {
        return logging;
    }
    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public String getName() {
        // log() can run in the constructor before file is assigned, as refactorNameLogging does,
        // so this must tolerate null.
        if(file == null) return "";
        return file.getName();
    }

    public Set<String> getKeys(boolean deep) {
        if(logging) {
            log("Got keys:");
            int i = 0;
            for(String key : config.getKeys(deep)) {
                String log = "   "+key;
                // Adds a blank line after the last logged key.
                if(i == config.getKeys(deep).size()-1) log += System.lineSeparator();
                System.out.println(log);
                i++;
            }
        }
        return config.getKeys(deep);
    }

    public void setHeader(String header) {
        config.options().header(header);
        if(logging) log("Set header to '"+header+"'");
        if(autoSaves()) save();
    }

    public String getHeader() {
        if(logging) log("Got header "+config.options().header());
        return config.options().header();
    }

    public boolean autoSaves() {
        return autoSave;
    }
    public void setAutoSave(boolean doAutoSave) {
        autoSave = doAutoSave;
    }

    /**
     * A failure prints the trace and returns false instead of throwing. set() ignores this result,
     * so the in-memory change stays even when the disk write fails.
     */
    public boolean save() {
        try {
            config.save(file);
            if(logging) log("Saved");
            return true;
        } catch(IOException e) {
            e.printStackTrace();
            if(logging) log("Failed to save");
            return false;
        }
    }

    /**
     * Joins the words with the separator, e.g. {"players","steve"} gives "players.steve" with '.',
     * and an empty array gives "".
     */
    public String getYmlPath(String[] sepWords) {
        StringBuilder path = new StringBuilder(sepWords.length*2);
        for(int i = 0; i < sepWords.length; i++) {
            path.append(sepWords[i]);
            if(i < sepWords.length-1) path.append(pathSeparator);
        }
        return path.toString();
    }
    /**
     * Inverse of getYmlPath. The separators are counted first to size the array, then the text
     * before each separator is cut off, so "a..b" gives {"a","","b"} and text without a separator
     * gives one element.
     */
    public String[] getSepWords(String ymlPath) {
        int separators = 0;
        for(char c : ymlPath.toCharArray()) {
            if(c == pathSeparator) separators++;
        }
        String[] sepWords = new String[separators+1];
        int i = 0;
        if(logging) System.out.println(ymlPath+" has "+separators+" separators ("+pathSeparator+")");
        while(ymlPath.indexOf(pathSeparator) >= 0) {
            String sepWord = ymlPath.substring(0, ymlPath.indexOf(pathSeparator));
            ymlPath = ymlPath.substring(ymlPath.indexOf(pathSeparator)+1);
            if(logging) System.out.println("Added sep word "+sepWord);
            sepWords[i] = sepWord;
            i++;
        }
        // the part after the last separator
        sepWords[i] = ymlPath;
        if(logging) System.out.println("SepWords: "+Arrays.toString(sepWords));
        return sepWords;
    }

    /**
     * The result starts and ends with the file system separator, so the constructor can place it
     * directly between the folder and the file name; null gives "".
     */
    public static String getFileSystemPath(String[] folders) {
        if(folders == null) return "";
        StringBuilder foldersPath = new StringBuilder(folders.length*3);
        foldersPath.append(File.separator);
        for(String s : folders) {
            foldersPath.append(s);
            foldersPath.append(File.separator);
        }
        return foldersPath.toString();
    }

    protected Object get(String[] sepWords, boolean log) {
        if(logging && log) log("Got "+config.get(getYmlPath(sepWords))+" from "+getYmlPath(sepWords));
        return config.get(getYmlPath(sepWords));
    }

    protected boolean set(String[] sepWords, Object value) {
        String ymlPath = getYmlPath(sepWords);
        config.set(ymlPath, value);
        if(logging) log("Set "+value+" to "+ymlPath);
        if(autoSaves()) save();
        Object setVal = config.get(ymlPath);
        // Reports whether the value read back equals the value written; writing null succeeds when
        // the path reads back empty.
        return setVal == null && value == null || setVal != null && setVal.equals(value);
    }

    protected boolean isSet(String[] sepWords) {
        return config.isSet(getYmlPath(sepWords));
    }

    protected boolean isSection(String[] sepWords) {
        return config.isConfigurationSection(getYmlPath(sepWords));
    }

    protected static String refactorFileName(String name) {
        return refactorName(name, '-');
    }
    protected static String refactorFolderName(String name) {
        return refactorName(name, '_');
    }
    /**
     * Spaces become the separator first. Then a separator is put before each uppercase letter,
     * unless the letter is first or follows a separator, and every letter is lowercased: "XMLData"
     * with '-' becomes "x-m-l-data".
     */
    private static String refactorName(String name, char space) {
        char[] nameChars = name.replaceAll(" ", String.valueOf(space)).toCharArray();
        StringBuilder newName = new StringBuilder(nameChars.length*2);
        for(int i = 0; i < nameChars.length; i++) {
            boolean firstChar = i < 1;
            if(Character.isUpperCase(nameChars[i]) && !firstChar && nameChars[i-1] != space) {
                newName.append(space);
            }
            newName.append(Character.toLowerCase(nameChars[i]));
        }
        return newName.toString();
    }

    private void log(String msg) {
        String name = getName();
        if(name == null || name.isEmpty()) name = "UnknownFile";
        System.out.println("["+name+"] "+msg);
    }
    private String refactorNameLogging(String name, char space) {
        String newName = refactorName(name, space);
        if(logging) log("Refactored '"+name+"' to '"+newName+"'");
        return newName;
    }
}
