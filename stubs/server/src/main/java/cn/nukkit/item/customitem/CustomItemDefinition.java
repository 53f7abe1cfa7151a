// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.item.customitem;

import cn.nukkit.item.customitem.data.ItemCreativeCategory;

/**
 * What the client is told of a custom item.
 */
public record CustomItemDefinition(String identifier, ItemCreativeCategory category, int id, String name, String texture, boolean allowOffHand, boolean handEquipped) {

    public static SimpleBuilder simpleBuilder(ItemCustom<?> item, ItemCreativeCategory category) {
        return new SimpleBuilder(item.getNamespaceId(), category);
    }

    public static class SimpleBuilder {
        private final String identifier;
        private final ItemCreativeCategory category;
        private int id;
        private String name;
        private String texture;
        private boolean allowOffHand;
        private boolean handEquipped;

        private SimpleBuilder(String identifier, ItemCreativeCategory category) {
            this.identifier = identifier;
            this.category = category;
        }

        public SimpleBuilder id(int id) {
            this.id = id;
            return this;
        }

        public SimpleBuilder name(String name) {
            this.name = name;
            return this;
        }

        public SimpleBuilder texture(String texture) {
            this.texture = texture;
            return this;
        }

        public SimpleBuilder allowOffHand(boolean allowOffHand) {
            this.allowOffHand = allowOffHand;
            return this;
        }

        public SimpleBuilder handEquipped(boolean handEquipped) {
            this.handEquipped = handEquipped;
            return this;
        }

        /**
         * This build only copies the builder's fields into the record; in Nukkit the definition
         * carries the item's components as an NBT compound that the builder fills.
         */
        public CustomItemDefinition build() {
            return new CustomItemDefinition(this.identifier, this.category, this.id, this.name, this.texture, this.allowOffHand, this.handEquipped);
        }
    }
}
