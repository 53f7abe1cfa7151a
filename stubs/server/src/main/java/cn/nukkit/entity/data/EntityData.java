// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.entity.data;

public abstract class EntityData {

    private final int id;

    protected EntityData(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
