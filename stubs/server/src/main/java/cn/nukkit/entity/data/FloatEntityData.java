// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.entity.data;

public class FloatEntityData extends EntityData {

    private final float data;

    public FloatEntityData(int id, float data) {
        super(id);
        this.data = data;
    }

    public float getData() {
        return this.data;
    }
}
