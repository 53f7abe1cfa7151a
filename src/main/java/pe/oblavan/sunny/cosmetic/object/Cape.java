/*
 * Holds a cape cosmetic whose texture arrives as a Base64 string and is decoded once, at
 * construction, into the raw bytes that getCape returns.
 */
package pe.oblavan.sunny.cosmetic.object;

import java.util.Base64;

import pe.oblavan.sunny.cosmetic.Cosmetic;
import pe.oblavan.sunny.cosmetic.CosmeticType;

public class Cape extends Cosmetic {
    private byte[] cape;

    public Cape(int id, String name, int price, String data, boolean selling) {
        super(id, name, price, selling);
        // Malformed Base64 makes the decoder throw IllegalArgumentException here, at load time.
        this.cape = Base64.getDecoder().decode(data);
    }

    @Override
    public String getItemName() {
        // A suffix is appended only when the cape is not for sale.
        return "Плащ" + (isSelling() ? "" : " НЕ ПРОДАЁТСЯ");
    }

    @Override
    public String getType() {
        return CosmeticType.COSMETIC_TYPE_CAPES.getName();
    }

    public byte[] getCape() {
        return cape;
    }
}
