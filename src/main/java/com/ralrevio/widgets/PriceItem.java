/*
 * Selectable price option box inflated from its own layout. Its month and price labels come from
 * XML attributes or from the setters. setSelect switches both labels and the background between a
 * highlighted look and a plain one, and the package id is only stored for callers to read back.
 */
package com.ralrevio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velnera.R;

public class PriceItem extends FrameLayout {

    private String mounth;
    private String price;
    private int packageId;

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    private TextView mmMounth;
    private TextView mmPrice;
    private LinearLayout mmItem;

    public String getMounth() {
        return mounth;
    }

    /**
     * Updates both the stored value and the label, so getMounth matches what is shown.
     */
    public void setMounth(String mounth) {
        this.mounth = mounth;
        mmMounth.setText(mounth);
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
        mmPrice.setText(price);
    }

    /**
     * This is the only constructor, so creating the view needs an AttributeSet, which init reads.
     */
    public PriceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.books_view_price_item, this);

        mmMounth = findViewById(R.id.mmMounth);
        mmPrice = findViewById(R.id.mmPrice);
        mmItem = findViewById(R.id.mmItem);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.books_PriceItem);
        // Attributes are read by position in the styleable: 0 is the month, 1 is the price, and 2
        // is the initial selected state, which defaults to false.
        mounth = typedArray.getString(0);
        price = typedArray.getString(1);
        boolean selected = typedArray.getBoolean(2, false);
        typedArray.recycle();

        // A missing attribute yields null, so it is replaced with an empty string before it
        // reaches the label and the getters.
        if (mounth == null) {
            mounth = "";
        }

        if (price == null) {
            price = "";
        }
        mmMounth.setText(getMounth());
        mmPrice.setText(getPrice());
        red = Color.parseColor("#FFF34546");
        black = Color.parseColor("#FF353535");
        setSelect(selected);
    }

    private int red;
    private int black;

    public void setSelect(boolean selected) {
        if (selected) {
            mmMounth.setTextColor(red);
            mmPrice.setTextColor(red);
            mmItem.setBackgroundResource(R.drawable.books_shape_selected);
        } else {
            mmMounth.setTextColor(black);
            mmPrice.setTextColor(black);
            mmItem.setBackgroundResource(R.drawable.books_shape_unselected);
        }
    }
}
