// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.item;

import cn.nukkit.Server;
import cn.nukkit.item.customitem.ItemCustom;
import cn.nukkit.item.customitem.ItemCustomSpecification;
import cn.nukkit.plugin.Plugin;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An item by its string id. Ids ending in _helmet, _chestplate, _leggings or _boots are armour.
 */
public class Item {

    public static final Item AIR_ITEM = new Item("minecraft:air");

    private static final Map<String, Integer> numericIds = new HashMap<>(Map.of("minecraft:air", 0));
    private static final Map<String, Class<? extends ItemCustom<?>>> customItems = new ConcurrentHashMap<>();
    protected static final Map<String, ItemCustomSpecification> customSpecifications = new ConcurrentHashMap<>();

    private final String namespaceId;

    public Item(String namespaceId) {
        this.namespaceId = namespaceId;
    }

    /**
     * Registers a plug-in's item under its specification's id, so that fromString builds it.
     */
    public static void registerCustomItemBySpecification(Plugin plugin, Class<? extends ItemCustom<?>> type, ItemCustomSpecification specification) {
        String id = specification.getId();
        customItems.put(id, type);
        customSpecifications.put(id, specification);
        Server.getInstance().getLogger().info("Custom item " + id + " " + ((ItemCustom<?>) fromString(id)).getDefinition());
    }

    public static Item fromString(String id) {
        Class<? extends ItemCustom<?>> type = customItems.get(id);
        if (type != null) {
            try {
                return type.getConstructor(String.class).newInstance(id);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return id.matches(".*_(helmet|chestplate|leggings|boots)") ? new ItemArmor(id) : new Item(id);
    }

    public String getNamespaceId() {
        return this.namespaceId;
    }

    public int getId() {
        synchronized (numericIds) {
            // Numbers are handed out in the order ids are first asked for, so they depend on the
            // call order; the server's numeric ids are fixed per item.
            return numericIds.computeIfAbsent(this.namespaceId, key -> numericIds.size());
        }
    }

    public boolean isArmor() {
        return false;
    }

    public boolean isHelmet() {
        return this.isArmor() && this.namespaceId.endsWith("_helmet");
    }

    public boolean isChestplate() {
        return this.isArmor() && this.namespaceId.endsWith("_chestplate");
    }

    public boolean isLeggings() {
        return this.isArmor() && this.namespaceId.endsWith("_leggings");
    }

    public boolean isBoots() {
        return this.isArmor() && this.namespaceId.endsWith("_boots");
    }

    public int getMaxStackSize() {
        // Fixed at 64 in this class, while the server's items set their own limits, armour for one
        // stacking to 1.
        return 64;
    }
}
