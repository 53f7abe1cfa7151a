/*
 * Pairs each constant with a string: the first five hold the short keys used as catalogue map keys
 * and type arguments, and the last five hold the display names returned by getCosmeticTypeName.
 */
package pe.oblavan.sunny.cosmetic;

public enum CosmeticType {

    COSMETIC_TYPE_COSTUMES("costumes"),
    COSMETIC_TYPE_CAPES("capes"),
    COSMETIC_TYPE_PETS("models"),
    COSMETIC_TYPE_HATS("hats"),
    COSMETIC_TYPE_WINGS("wings"),
    COSMETIC_TYPE_COSTUMES_NAME("Костюмы"),
    COSMETIC_TYPE_CAPES_NAME("Плащи"),
    COSMETIC_TYPE_PETS_NAME("Питомцы"),
    COSMETIC_TYPE_HATS_NAME("Головные уборы"),
    COSMETIC_TYPE_WINGS_NAME("Крылья");

    private final String name;

    CosmeticType(String name) {
        this.name = name;
    }

    /**
     * Compares against every constant's string in declaration order, case-sensitively, returning
     * the first match or null.
     */
    public static CosmeticType getByName(String name) {
        for (CosmeticType type : values()
        ) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }
}
