/*
 * Builds the sheet's views in code. builder() creates the white rounded item list inside a scroll
 * view, the cancel button below it and a bottom-anchored, full-width dialog; it must run before
 * any other method, because they all use dialog, items or cancel. addSheetItem then appends rows
 * separated by thin lines, and show() displays the result.
 */
package cn.com.velnera.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.velnera.R;

/**
 * Sheet of choices at the bottom of the screen with a cancel button under it. Items are numbered
 * from 1 in the order they are added; a tap closes the sheet and passes that number on.
 */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout items;
    private TextView cancel;
    /**
     * Number of items added so far; the next item is numbered count + 1.
     */
    private int count;
    /**
     * Screen density in pixels per dp, set by builder(); it stays 0 until then, so every size
     * computed in round() and addSheetItem depends on builder() running first.
     */
    private float dp;

    public enum SheetItemColor {
        Black(0xFF222222);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        dp = context.getResources().getDisplayMetrics().density;
        int margin = (int) (8 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackground(round());
        ScrollView scroll = new ScrollView(context);
        scroll.addView(items);
        root.addView(scroll);
        // Cancel uses a fixed blue and only closes the sheet; no listener is told about it.
        cancel = item(context.getString(R.string.btn_cancel), 0xFF2FA8F0);
        cancel.setBackground(round());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // -1 is MATCH_PARENT; the row is 48dp high, which is 144 px at density 3.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, (int) (48 * dp));
        lp.topMargin = margin;
        root.addView(cancel, lp);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet's height follows its content.
        dialog.setContentView(root, new ViewGroup.LayoutParams(-1, -2));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners of the list and the cancel
            // button show, while BOTTOM gravity and MATCH_PARENT width pin the sheet along the
            // bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
        }
        return this;
    }

    /**
     * Each call makes a new drawable, so the item list and the cancel button never share one
     * mutable background.
     */
    private GradientDrawable round() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        return bg;
    }

    private TextView item(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog setCancleItemTextColor(SheetItemColor color) {
        if (color != null) cancel.setTextColor(color.color);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // A divider goes before every item but the first, so n items get n - 1 lines; its height
        // is at least 1 px, because at density 0.75 the cast to int gives 0.
        if (count > 0) {
            View line = new View(context);
            line.setBackgroundColor(0xFFE0E0E0);
            items.addView(line, new LinearLayout.LayoutParams(-1, Math.max(1, (int) dp)));
        }
        // Pre-increment numbers the first item 1 and the second 2, and the final value is captured
        // for the click listener.
        final int which = ++count;
        // A null color falls back to Black.
        TextView tv = item(text, color == null ? SheetItemColor.Black.color : color.color);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, and a null listener just closes the sheet.
                if (listener != null) listener.onClick(which);
                dialog.dismiss();
            }
        });
        items.addView(tv, new LinearLayout.LayoutParams(-1, (int) (48 * dp)));
        return this;
    }

    public void show() {
        dialog.show();
    }
}
