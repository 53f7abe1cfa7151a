// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.event;

import cn.nukkit.Server;

public abstract class Event {

    private boolean cancelled;

    /**
     * Hands the event to every listener registered for it.
     */
    public void call() {
        Server.getInstance().getPluginManager().callEvent(this);
    }

    /**
     * Any event can be cancelled here; Nukkit throws unless the event is Cancellable.
     */
    public void setCancelled() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
