// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.item;

public class ItemArmor extends Item {

    public ItemArmor(String namespaceId) {
        super(namespaceId);
    }

    @Override
    public boolean isArmor() {
        return true;
    }
}
