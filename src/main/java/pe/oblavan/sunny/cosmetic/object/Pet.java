package pe.oblavan.sunny.cosmetic.object;

import cn.nukkit.entity.data.Skin;
import cn.nukkit.utils.SerializedImage;

import java.util.Base64;
import java.util.Objects;

import pe.oblavan.sunny.cosmetic.Cosmetic;
import pe.oblavan.sunny.cosmetic.CosmeticType;

public class Pet extends Cosmetic {
    private Skin skin;
    private float scale;

    /**
     * The scale is stored as given and not applied to the skin here.
     */
    public Pet(int id, String name, int price, String data, boolean selling, String geometry, float scale) {
        super(id, name, price, selling);
        this.scale = scale;
        final Skin tempSkin = new Skin();
        tempSkin.setSkinId("Standart_Custom");
        // An empty data string skips decoding, leaving the skin with geometry but no image.
        if (!Objects.equals(data, "")) tempSkin.setSkinData(SerializedImage.fromLegacy(Base64.getDecoder().decode(data)));
        tempSkin.setGeometryName("geometry.flat");
        tempSkin.setGeometryData(geometry);
        this.skin = tempSkin;
    }

    @Override
    public String getItemName() {
        return "Питомец" + (isSelling() ? "" : " НЕ ПРОДАЁТСЯ");
    }

    @Override
    public String getType() {
        return CosmeticType.COSMETIC_TYPE_PETS.getName();
    }

    public Skin getSkin() {
        return skin;
    }

    public float getScale() {
        return scale;
    }
}
