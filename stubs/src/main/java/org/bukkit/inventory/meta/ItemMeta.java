// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.inventory.meta;

public class ItemMeta {
    private Integer customModelData;

    public boolean hasCustomModelData() { return customModelData != null; }
    public Integer getCustomModelData() { return customModelData; }
    public void setCustomModelData(Integer data) { customModelData = data; }

    @Override
    public String toString() { return hasCustomModelData() ? " model=" + customModelData : ""; }
}
