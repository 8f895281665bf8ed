// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() { return options; }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new YamlConfiguration();
        }
        defaults.set(path, value);
    }

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try {
                config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try (reader) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) {
                text.append(buffer, 0, n);
            }
            config.loadFromString(text.toString());
        } catch (IOException | RuntimeException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }

    /**
     * Text whose top level is not a map leaves the configuration empty here, whereas Bukkit's
     * loadFromString throws InvalidConfigurationException for it.
     */
    public void loadFromString(String text) {
        values.clear();
        if (new Yaml().load(text) instanceof Map<?, ?> map) {
            fill(this, map);
        }
    }

    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        map.forEach((k, v) -> {
            if (v instanceof Map<?, ?> sub) {
                fill(section.createSection(String.valueOf(k)), sub);
            } else {
                section.set(String.valueOf(k), v);
            }
        });
    }

    @Override
    public String saveToString() {
        if (options.copyDefaults() && defaults != null) {
            for (String key : defaults.getKeys(true)) {
                if (!(defaults.get(key) instanceof ConfigurationSection) && !isSet(key)) {
                    set(key, defaults.get(key));
                }
            }
        }
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        StringBuilder out = new StringBuilder();
        if (options.header() != null) {
            for (String line : options.header().split("\n")) {
                out.append("# ").append(line).append('\n');
            }
        }
        return values.isEmpty() ? out.toString() : out.append(new Yaml(dump).dump(getValues())).toString();
    }
}
