/*
 * Lays out the dialog in code: a hidden title, the content text, a divider and a button row. The
 * row holds confirm alone, or cancel, a divider and confirm with equal weights. Both buttons route
 * to this class's onClick, which passes the view id to the listener when one is set and otherwise
 * closes the dialog.
 */
package cn.com.velnera.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velnera.R;

/**
 * Confirm dialog: title, content and a confirm button (R.id.confirm), with a cancel button
 * (R.id.cancel) in the two-button form. setViewListenerButton shows it; the listener gets every
 * button tap with the button's id and closes the dialog itself.
 */
public class CommonBaseDialog extends Dialog implements View.OnClickListener {
    private final TextView title;
    private final TextView content;
    private final TextView confirm;
    private OnCloseListener listener;

    public interface OnCloseListener {
        void onClick(Dialog dialog, int viewId);
    }

    /**
     * Private; use showDialog1Button or showDialog2Button, which build the dialog without showing
     * it despite their names.
     */
    private CommonBaseDialog(Context context, boolean twoButtons) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);
        // A minimum width of 270dp keeps short content from shrinking the box.
        root.setMinimumWidth((int) (270 * dp));
        int pad = (int) (16 * dp);

        title = text(context, 17, 0xFF222222);
        title.setId(R.id.title);
        title.setPadding(pad, pad, pad, 0);
        // The title starts hidden and appears only once setTitle gets non-empty text.
        title.setVisibility(View.GONE);
        root.addView(title);
        content = text(context, 15, 0xFF555555);
        content.setId(R.id.content);
        content.setPadding(pad, pad, pad, pad);
        root.addView(content);

        View line = new View(context);
        line.setBackgroundColor(0xFFE0E0E0);
        // max(1, ...) keeps the line at least 1 px where the density is below 1.
        root.addView(line, new LinearLayout.LayoutParams(-1, Math.max(1, (int) dp)));
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons, new LinearLayout.LayoutParams(-1, (int) (45 * dp)));
        if (twoButtons) {
            TextView cancel = text(context, 16, 0xFF888888);
            cancel.setId(R.id.cancel);
            cancel.setText(R.string.btn_cancel);
            cancel.setOnClickListener(this);
            // Weight 1 with width 0 splits the row evenly between cancel and confirm, while the
            // divider between them keeps its fixed width.
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, -1, 1));
            View divider = new View(context);
            divider.setBackgroundColor(0xFFE0E0E0);
            buttons.addView(divider, new LinearLayout.LayoutParams(Math.max(1, (int) dp), -1));
        }
        confirm = text(context, 16, 0xFFFF8A00);
        confirm.setId(R.id.confirm);
        confirm.setText(R.string.btn_ok);
        confirm.setOnClickListener(this);
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, -1, 1));

        setContentView(root);
        // A transparent window background lets the rounded corners of root show instead of the
        // default dialog frame.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView text(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public static CommonBaseDialog showDialog1Button(Context context) {
        return new CommonBaseDialog(context, false);
    }

    public static CommonBaseDialog showDialog2Button(Context context) {
        return new CommonBaseDialog(context, true);
    }

    public CommonBaseDialog setTitle(String text) {
        title.setText(text);
        // Null or empty text hides the title again, which moves the content to the top.
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonBaseDialog setContent(String text) {
        content.setText(text);
        return this;
    }

    public CommonBaseDialog setConfirm(String text) {
        confirm.setText(text);
        return this;
    }

    /**
     * Showing happens here, so call the setters first; with a non-null listener, taps no longer
     * close the dialog, and the listener must call dismiss.
     */
    public CommonBaseDialog setViewListenerButton(OnCloseListener listener) {
        this.listener = listener;
        show();
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this, v.getId());
        } else {
            dismiss();
        }
    }
}
