// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private String header;
    private boolean copyDefaults;

    public String header() { return header; }
    public YamlConfigurationOptions header(String header) { this.header = header; return this; }
    public boolean copyDefaults() { return copyDefaults; }
    /** When true, saving writes the defaults that the file does not set. */
    public YamlConfigurationOptions copyDefaults(boolean copy) { this.copyDefaults = copy; return this; }
}
