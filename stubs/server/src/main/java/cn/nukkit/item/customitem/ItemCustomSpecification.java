// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.item.customitem;

/**
 * What a plug-in gives to register a custom item; its id is the item's string id.
 */
public abstract class ItemCustomSpecification {

    public abstract String getId();
}
