// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

/** The handlers of one event class. */
public class HandlerList {
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();

    /** One registered handler method of a listener. */
    public record Registration(Plugin plugin, EventPriority priority, Listener listener, Method method) {
    }

    private final List<Registration> handlers = new CopyOnWriteArrayList<>();

    public HandlerList() {
        ALL.add(this);
    }

    public void register(Registration registration) {
        handlers.add(registration);
    }

    /** The handlers in priority order, LOWEST first. */
    public List<Registration> getRegisteredListeners() {
        List<Registration> sorted = new ArrayList<>(handlers);
        sorted.sort(Comparator.comparing(Registration::priority));
        return sorted;
    }

    /** Drops every handler of the plug-in, from every event's list (done when it is disabled). */
    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : ALL) {
            list.handlers.removeIf(r -> r.plugin() == plugin);
        }
    }
}
