package cn.com.velnera.Beans;

/**
 * One price package of a service: price (as text, "0" or "0.00" when free) for month_count.
 */
public class Prices {
    private int id;
    private int month_count;
    private int package_type;
    private String price;

    public int getId() {
        return id;
    }

    public int getMonth_count() {
        return month_count;
    }

    public int getPackage_type() {
        return package_type;
    }

    public String getPrice() {
        return price;
    }
}
