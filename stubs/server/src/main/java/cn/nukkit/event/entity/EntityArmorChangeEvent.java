// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.event.entity;

import cn.nukkit.entity.Entity;
import cn.nukkit.event.Event;
import cn.nukkit.item.Item;

public class EntityArmorChangeEvent extends Event {

    private final Entity entity;
    private final Item newItem;

    public EntityArmorChangeEvent(Entity entity, Item newItem) {
        this.entity = entity;
        this.newItem = newItem;
    }

    public Entity getEntity() {
        return this.entity;
    }

    public Item getNewItem() {
        return this.newItem;
    }
}
