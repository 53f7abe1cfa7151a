package pe.oblavan.sunny.event;

import cn.nukkit.event.Event;
import cn.nukkit.event.HandlerList;

/**
 * Fired for a web server request that no other handler takes, so other plug-ins can answer it.
 */
public class WebServerReceiveEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final String method;
    private final String uri;
    private final String body;

    /**
     * Nukkit looks up an event's listeners through this static getHandlers, so each event class
     * needs its own HandlerList.
     */
    public static HandlerList getHandlers() {
        return handlers;
    }

    /**
     * The uri keeps the path together with its query string, for example "/shop/buy?item=1".
     */
    public WebServerReceiveEvent(String method, String uri, String body) {
        this.method = method;
        this.uri = uri;
        this.body = body;
    }

    public String getMethod() {
        return method;
    }

    public String getUri() {
        return uri;
    }

    public String getBody() {
        return body;
    }
}
