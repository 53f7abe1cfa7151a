/*
 * Defines a custom item whose client definition is built from a nested specification holding a
 * string id and an int network id. getDefinition reads both values through getSpecification. It
 * places the item in the equipment creative category, allows the off hand, marks it hand-equipped
 * and uses a fixed texture. The item never counts as armor and never stacks past one.
 */
package pe.oblavan.sunny.item;

import cn.nukkit.item.customitem.CustomItemDefinition;
import cn.nukkit.item.customitem.ItemCustom;
import cn.nukkit.item.customitem.ItemCustomSpecification;
import cn.nukkit.item.customitem.data.ItemCreativeCategory;

public class ItemTemplate extends ItemCustom<ItemTemplate.CustomSpecification> {

    public ItemTemplate(String id) {
        super(id);
    }

    @Override
    public CustomItemDefinition getDefinition() {
        // The specification's int supplies the definition's numeric id, while its string id
        // doubles as the displayed name.
        return CustomItemDefinition.simpleBuilder(this, ItemCreativeCategory.EQUIPMENT)
                .allowOffHand(true)
                .id(this.getSpecification().getNetworkId())
                .handEquipped(true)
                .texture("test")
                .name(this.getSpecification().getId())
                .build();
    }

    @Override
    public boolean isArmor() {
        return false;
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }

    /**
     * Holds the two values getDefinition reads; both are fixed at construction and have no
     * setters.
     */
    public static class CustomSpecification extends ItemCustomSpecification {
        private String id;
        private int networkId;

        public String getId() {
            return this.id;
        }

        public int getNetworkId() {
            return this.networkId;
        }

        public CustomSpecification(String id, int networkId) {
            this.id = id;
            this.networkId = networkId;
        }
    }
}
