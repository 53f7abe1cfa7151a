/*
 * Describes a pet cosmetic from a Base64 legacy image decoded once, geometry text and a scale.
 * getSkin assembles a Skin from the stored image and geometry, and getScale hands the scale to
 * whoever sizes the pet.
 */
package pe.oblavan.sunny.cosmetic.object;

import cn.nukkit.entity.data.Skin;
import cn.nukkit.utils.SerializedImage;

import java.util.Base64;
import java.util.Objects;

import pe.oblavan.sunny.cosmetic.Cosmetic;
import pe.oblavan.sunny.cosmetic.CosmeticType;

public class Pet extends Cosmetic {
    private SerializedImage image;
    private String geometry;
    private float scale;

    public Pet(int id, String name, int price, String data, boolean selling, String geometry, float scale) {
        super(id, name, price, selling);
        this.scale = scale;
        // An empty data string leaves image null; getSkin checks for that before setting skin
        // data.
        if (!Objects.equals(data, "")) this.image = SerializedImage.fromLegacy(Base64.getDecoder().decode(data));
        this.geometry = geometry;
    }

    @Override
    public String getItemName() {
        return "Питомец" + (isSelling() ? "" : " НЕ ПРОДАЁТСЯ");
    }

    @Override
    public String getType() {
        return CosmeticType.COSMETIC_TYPE_PETS.getName();
    }

    /**
     * A new skin each call, so a pet that borrows its owner's skin changes no other pet's.
     */
    public Skin getSkin() {
        final Skin skin = new Skin();
        skin.setSkinId("Standart_Custom");
        // With no image the skin gets only its id and geometry, so the pet can still be built from
        // an image-less row.
        if (image != null) skin.setSkinData(image);
        skin.setGeometryName("geometry.flat");
        skin.setGeometryData(geometry);
        return skin;
    }

    public float getScale() {
        return scale;
    }
}
