// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values under dotted paths ("a.b.c"). A value missing here falls back to the root's defaults, except in the
 * getters that take their own default.
 */
public class ConfigurationSection {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    protected ConfigurationSection defaults;
    private final ConfigurationSection root;
    private final String fullPath;

    protected ConfigurationSection() {
        root = this;
        fullPath = "";
    }

    private ConfigurationSection(ConfigurationSection root, String fullPath) {
        this.root = root;
        this.fullPath = fullPath;
    }

    private Object getDefault(String path) {
        return root.defaults == null ? null : root.defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }

    public Object get(String path) {
        return get(path, getDefault(path));
    }

    /**
     * An empty path looks up the key "" here, whereas Bukkit's get returns the section itself for
     * an empty path.
     */
    public Object get(String path, Object def) {
        ConfigurationSection section = this;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = section.values.get(parts[i]);
            if (!(next instanceof ConfigurationSection)) {
                return def;
            }
            section = (ConfigurationSection) next;
        }
        Object value = section.values.get(parts[parts.length - 1]);
        return value == null ? def : value;
    }

    /** Sets the value, making the sections on its path; null removes it. */
    public void set(String path, Object value) {
        int dot = path.lastIndexOf('.');
        ConfigurationSection section = dot < 0 ? this : createSection(path.substring(0, dot));
        String key = path.substring(dot + 1);
        if (value == null) {
            section.values.remove(key);
        } else {
            section.values.put(key, value);
        }
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = this;
        for (String part : path.split("\\.")) {
            Object next = section.values.get(part);
            if (!(next instanceof ConfigurationSection)) {
                next = new ConfigurationSection(root, section.fullPath.isEmpty() ? part : section.fullPath + "." + part);
                section.values.put(part, next);
            }
            section = (ConfigurationSection) next;
        }
        return section;
    }

    /** Also answers a section that only the defaults hold, as an empty section whose reads fall back to them. */
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        if (value != null) {
            return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
        }
        return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    public boolean contains(String path) { return get(path) != null; }
    /**
     * This ignores copyDefaults, whereas in Bukkit isSet also counts default values when the
     * root's options copy defaults.
     */
    public boolean isSet(String path) { return get(path, null) != null; }

    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def == null ? null : def.toString());
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        Object def = getDefault(path);
        return getBoolean(path, def instanceof Boolean && (Boolean) def);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** The list's plain values as text; an absent or non-list value gives an empty list. */
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    result.add(String.valueOf(o));
                }
            }
        }
        return result;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection section) {
                for (String sub : section.getKeys(true)) {
                    keys.add(e.getKey() + "." + sub);
                }
            }
        }
        return keys;
    }

    /** The values as plain maps and lists. */
    public Map<String, Object> getValues() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((k, v) -> map.put(k, v instanceof ConfigurationSection s ? s.getValues() : v));
        return map;
    }
}
