package pe.oblavan.sunny.cosmetic;

/**
 * Base for cosmetic items: it holds the id, name, price and selling flag, and splits the extra
 * text on commas into an array.
 */
public abstract class Cosmetic implements ICosmetic {

    private final int id;
    private final String name;
    private final int price;
    private final boolean selling;
    private final String[] extra;


    public Cosmetic(int id, String name, int price, boolean selling, String extra) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.selling = selling;
        // A null extra throws here. Trailing empty parts are dropped by split, so "a,b," gives two
        // entries.
        this.extra = extra.split(",");
    }

    public Cosmetic(int id, String name, int price, boolean selling) {
        this(id, name, price, selling, "");
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public boolean isSelling() {
        return selling;
    }

    @Override
    public String[] getExtra() {
        // Returns the stored array itself, not a copy.
        return extra;
    }
}
