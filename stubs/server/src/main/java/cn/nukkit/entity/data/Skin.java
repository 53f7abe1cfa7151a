// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.entity.data;

import cn.nukkit.utils.SerializedImage;

public class Skin {

    private String skinId;
    private SerializedImage skinData = SerializedImage.EMPTY;
    private byte[] capeData;
    private String capeId;
    private String geometryName;
    private String geometryData;
    private boolean persona;

    public String getSkinId() {
        return this.skinId;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    public SerializedImage getSkinData() {
        return this.skinData;
    }

    public void setSkinData(SerializedImage skinData) {
        this.skinData = skinData;
    }

    public void setCapeData(byte[] capeData) {
        this.capeData = capeData;
    }

    public void setCapeData(SerializedImage capeData) {
        this.capeData = capeData.data;
    }

    public String getCapeId() {
        return this.capeId;
    }

    public void setCapeId(String capeId) {
        this.capeId = capeId;
    }

    public void setGeometryName(String geometryName) {
        this.geometryName = geometryName;
    }

    public void setGeometryData(String geometryData) {
        this.geometryData = geometryData;
    }

    public boolean isPersona() {
        return this.persona;
    }

    public void setPersona(boolean persona) {
        this.persona = persona;
    }
}
