package pe.oblavan.sunny.cosmetic;

/**
 * A cosmetic's id, name, price, sale flag and extra values, with its type and item name.
 */
public interface ICosmetic {

    int getId();
    String getName();
    int getPrice();
    boolean isSelling();
    String[] getExtra();
    String getType();
    String getItemName();

}
