// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.entity.data;

public class ByteEntityData extends EntityData {

    private final int data;

    public ByteEntityData(int id, int data) {
        super(id);
        this.data = data;
    }

    public int getData() {
        return this.data;
    }
}
