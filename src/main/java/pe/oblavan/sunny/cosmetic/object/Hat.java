/*
 * Wraps a hat cosmetic whose item is kept as a Nukkit item string. The string is parsed on each
 * getItem call rather than once, so parsing happens when the hat is used.
 */
package pe.oblavan.sunny.cosmetic.object;

import cn.nukkit.item.Item;

import pe.oblavan.sunny.cosmetic.Cosmetic;
import pe.oblavan.sunny.cosmetic.CosmeticType;

public class Hat extends Cosmetic {
    private String data;

    public Hat(int id, String name, int price, String data, boolean selling) {
        super(id, name, price, selling);
        this.data = data;
    }
    public Item getItem() {
        return Item.fromString(data);
    }
    @Override
    public String getItemName() {
        return "Головной убор";
    }

    @Override
    public String getType() {
        return CosmeticType.COSMETIC_TYPE_HATS.getName();
    }
}
