// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.network.protocol;

public class SetEntityLinkPacket extends DataPacket {

    public long vehicleUniqueId;
    public long riderUniqueId;
    public byte type;
    public byte immediate;
}
