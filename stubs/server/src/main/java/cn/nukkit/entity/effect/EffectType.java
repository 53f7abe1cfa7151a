// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.entity.effect;

public record EffectType(String name) {

    public static final EffectType INVISIBILITY = new EffectType("invisibility");
}
