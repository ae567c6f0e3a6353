package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Stand-in for Bukkit's MemorySection: values and nested sections, addressed by separated paths. */
public class MemorySection {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final char separator;

    protected MemorySection(char separator) {
        this.separator = separator;
    }

    /** The value at the path, a MemorySection for a section; "" is this section. */
    public Object get(String path) {
        int split = path.indexOf(separator);
        if (split < 0) {
            return path.isEmpty() ? this : values.get(path);
        }
        Object child = values.get(path.substring(0, split));
        return child instanceof MemorySection ? ((MemorySection) child).get(path.substring(split + 1)) : null;
    }

    /** Sets the value at the path, creating the sections on the way; null removes it. */
    public void set(String path, Object value) {
        int split = path.indexOf(separator);
        if (split < 0) {
            if (value == null) {
                values.remove(path);
            } else {
                values.put(path, value instanceof Map ? section((Map<?, ?>) value) : value);
            }
            return;
        }
        String first = path.substring(0, split);
        if (!(values.get(first) instanceof MemorySection)) {
            if (value == null) {
                return;
            }
            values.put(first, new MemorySection(separator));
        }
        ((MemorySection) values.get(first)).set(path.substring(split + 1), value);
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof MemorySection;
    }

    /** The keys of this section; deep adds the separated paths of every nested value. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof MemorySection) {
                ((MemorySection) value).getKeys(true).forEach(subKey -> keys.add(key + separator + subKey));
            }
        });
        return keys;
    }

    /** Reads the entries of a loaded YAML map into this section. */
    protected void load(Map<?, ?> map) {
        map.forEach((key, value) -> set(String.valueOf(key), value));
    }

    /** This section as nested maps, the way YAML writes it. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof MemorySection ? ((MemorySection) value).toMap() : value));
        return map;
    }

    private MemorySection section(Map<?, ?> map) {
        MemorySection section = new MemorySection(separator);
        section.load(map);
        return section;
    }
}
