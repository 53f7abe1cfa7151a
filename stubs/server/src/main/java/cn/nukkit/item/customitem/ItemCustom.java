// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.item.customitem;

import cn.nukkit.item.Item;

public abstract class ItemCustom<S extends ItemCustomSpecification> extends Item {

    private final S specification;

    @SuppressWarnings("unchecked")
    public ItemCustom(String id) {
        super(id);
        this.specification = (S) customSpecifications.get(id);
    }

    public S getSpecification() {
        return this.specification;
    }

    public abstract CustomItemDefinition getDefinition();
}
