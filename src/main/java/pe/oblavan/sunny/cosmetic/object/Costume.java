/*
 * Builds one Skin for a costume at construction, from a Base64 legacy image and geometry text. The
 * same Skin object is then handed to every caller of getSkin, so changes made through it are seen
 * by all later callers.
 */
package pe.oblavan.sunny.cosmetic.object;

import cn.nukkit.entity.data.Skin;
import cn.nukkit.utils.SerializedImage;

import java.util.Base64;
import java.util.Objects;

import pe.oblavan.sunny.cosmetic.Cosmetic;
import pe.oblavan.sunny.cosmetic.CosmeticType;

public class Costume extends Cosmetic {
    private Skin skin;

    public Costume(int id, String name, int price, String data, boolean selling, String geometry) {
        super(id, name, price, selling);
        this.skin = new Skin();
        this.skin.setSkinId("Standart_Custom");
        // Only an exact empty string skips decoding, which leaves the skin with no image data
        // while geometry is still set.
        if (!Objects.equals(data, "")) this.skin.setSkinData(SerializedImage.fromLegacy(Base64.getDecoder().decode(data)));
        this.skin.setGeometryName("geometry.flat");
        this.skin.setGeometryData(geometry);
    }

    @Override
    public String getItemName() {
        return "Костюм";
    }

    @Override
    public String getType() {
        return CosmeticType.COSMETIC_TYPE_COSTUMES.getName();
    }

    public Skin getSkin() {
        return skin;
    }
}
