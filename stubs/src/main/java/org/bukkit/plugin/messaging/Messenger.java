// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.plugin.messaging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Hands each incoming plugin message to the listeners registered for its channel. */
public class Messenger {
    private record Registration(Plugin plugin, String channel, PluginMessageListener listener) {
    }

    private final List<Registration> incoming = new CopyOnWriteArrayList<>();

    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        incoming.add(new Registration(plugin, channel, listener));
    }

    public void unregisterIncomingPluginChannel(Plugin plugin) {
        incoming.removeIf(r -> r.plugin() == plugin);
    }

    /** Returns whether any listener took the message. */
    public boolean dispatchIncomingMessage(Player source, String channel, byte[] message) {
        boolean delivered = false;
        for (Registration r : incoming) {
            if (r.channel().equals(channel)) {
                r.listener().onPluginMessageReceived(channel, source, message);
                delivered = true;
            }
        }
        return delivered;
    }
}
