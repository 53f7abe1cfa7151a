// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.item.customitem.data;

public enum ItemCreativeCategory {
    EQUIPMENT
}
