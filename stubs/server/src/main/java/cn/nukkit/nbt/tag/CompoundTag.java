// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.nbt.tag;

import cn.nukkit.math.Vector3;

/**
 * An entity's saved data; here only its position.
 */
public record CompoundTag(Vector3 position) {
}
