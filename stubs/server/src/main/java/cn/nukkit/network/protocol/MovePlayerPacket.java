// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.network.protocol;

public class MovePlayerPacket extends DataPacket {

    public long eid;
    public float x;
    public float y;
    public float z;
    public float yaw;
    public float pitch;
    public float headYaw;
    public int mode;
}
