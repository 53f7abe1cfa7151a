// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.event.entity;

import cn.nukkit.entity.Entity;
import cn.nukkit.event.Event;

public class EntityLevelChangeEvent extends Event {

    /**
     * Holds no origin or target level, unlike Nukkit's event.
     */
    private final Entity entity;

    public EntityLevelChangeEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return this.entity;
    }
}
