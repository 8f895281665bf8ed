// Stand-in of the Bukkit server API (see README.md): only what the plug-in, bStats and the stand-in server call.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager {

    /** Adds each @EventHandler method to the HandlerList that its event class's static getHandlerList() returns. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            method.setAccessible(true);
            handlerListOf(method.getParameterTypes()[0]).register(new HandlerList.Registration(plugin, handler.priority(), listener, method));
        }
    }

    private static HandlerList handlerListOf(Class<?> eventClass) {
        for (Class<?> c = eventClass; c != null && c != Event.class; c = c.getSuperclass()) {
            try {
                Method getter = c.getDeclaredMethod("getHandlerList");
                if (Modifier.isStatic(getter.getModifiers())) {
                    getter.setAccessible(true);
                    return (HandlerList) getter.invoke(null);
                }
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Unable to find handler list for event " + eventClass.getName() + ". Static getHandlerList method required!");
    }

    /** Runs the event's handlers in priority order; a handler's failure is logged and the others still run. */
    public void callEvent(Event event) {
        for (HandlerList.Registration r : event.getHandlers().getRegisteredListeners()) {
            if (!r.method().getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                r.method().invoke(r.listener(), event);
            } catch (InvocationTargetException e) {
                r.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + r.plugin().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
