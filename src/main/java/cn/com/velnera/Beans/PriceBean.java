/*
 * Carries one price option as mutable fields and is Serializable; price is kept as a String, so no
 * arithmetic or rounding happens here and callers must parse it before computing with it.
 */
package cn.com.velnera.Beans;

import java.io.Serializable;

public class PriceBean implements Serializable {
    private int id;
    private int package_type;
    private int month_count;
    private String price;

    public PriceBean() {
    }

    /**
     * Sets id, month_count and price only; package_type stays 0 until setPackage_type is called.
     */
    public PriceBean(int id, int month_count, String price) {
        this.id = id;
        this.month_count = month_count;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPackage_type() {
        return package_type;
    }

    public void setPackage_type(int package_type) {
        this.package_type = package_type;
    }

    public int getMonth_count() {
        return month_count;
    }

    public void setMonth_count(int month_count) {
        this.month_count = month_count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
