// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.plugin;

import cn.nukkit.Server;
import cn.nukkit.event.Event;
import cn.nukkit.event.EventHandler;
import cn.nukkit.event.Listener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginManager {

    private final List<PluginBase> plugins = new CopyOnWriteArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private record Handler(Listener listener, Method method) { }

    /**
     * The plugin argument is ignored and handlers run in registration order, unlike Nukkit, which
     * refuses a disabled plugin and sorts handlers by their EventPriority.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                this.handlers.add(new Handler(listener, method));
            }
        }
    }

    /**
     * Runs every handler whose parameter accepts the event; what one throws is logged and the
     * others still run.
     */
    public void callEvent(Event event) {
        for (Handler handler : this.handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException e) {
                    Server.getInstance().getLogger().alert("Could not pass " + event.getClass().getSimpleName() + " to " + handler.listener().getClass().getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public List<PluginBase> getPlugins() {
        return this.plugins;
    }
}
