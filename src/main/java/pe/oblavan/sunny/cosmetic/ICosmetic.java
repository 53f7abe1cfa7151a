package pe.oblavan.sunny.cosmetic;

/**
 * Names a cosmetic's type and item name.
 */
public interface ICosmetic {

    String getType();
    String getItemName();

}
