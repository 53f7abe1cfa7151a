// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.inventory;

import cn.nukkit.Player;
import cn.nukkit.Server;
import cn.nukkit.event.entity.EntityArmorChangeEvent;
import cn.nukkit.item.Item;

/**
 * Four armour slots and a hand. A changed armour slot is shown, then EntityArmorChangeEvent fires.
 */
public class PlayerInventory {

    private final Player holder;
    private final Item[] armor = {Item.AIR_ITEM, Item.AIR_ITEM, Item.AIR_ITEM, Item.AIR_ITEM};
    private Item itemInHand = Item.AIR_ITEM;

    public PlayerInventory(Player holder) {
        this.holder = holder;
    }

    private void setArmor(int slot, Item item) {
        // The slot changes before the event fires, and a cancelled event is ignored. The server
        // fires the event first, keeps the old item when it is cancelled, and stores the event's
        // new item otherwise.
        this.armor[slot] = item;
        Server.getInstance().getLogger().info(this.holder.getName() + " wears " + item.getNamespaceId() + " in armour slot " + slot);
        new EntityArmorChangeEvent(this.holder, item).call();
    }

    public Item getHelmet() {
        return this.armor[0];
    }

    public void setHelmet(Item item) {
        this.setArmor(0, item);
    }

    public Item getChestplate() {
        return this.armor[1];
    }

    public void setChestplate(Item item) {
        this.setArmor(1, item);
    }

    public Item getLeggings() {
        return this.armor[2];
    }

    public void setLeggings(Item item) {
        this.setArmor(2, item);
    }

    public Item getBoots() {
        return this.armor[3];
    }

    public void setBoots(Item item) {
        this.setArmor(3, item);
    }

    public Item getItemInHand() {
        return this.itemInHand;
    }

    public void setItemInHand(Item item) {
        this.itemInHand = item;
    }
}
