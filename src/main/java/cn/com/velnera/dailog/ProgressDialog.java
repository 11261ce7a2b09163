/*
 * Keeps one spinner per context in a static weak map. getInstance reuses or creates the spinner,
 * showDialog builds the dialog lazily and shows it once, and hideDialog closes it and drops the
 * context's entry, so the next getInstance builds a new one.
 */
package cn.com.velnera.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The loading spinner of a screen; one per context.
 */
public class ProgressDialog {
    /**
     * Weak keys let an unused context be collected; getInstance and hideDialog both guard access
     * with the class lock.
     */
    private static final Map<Context, ProgressDialog> INSTANCES = new WeakHashMap<>();
    private final Context context;
    private Dialog dialog;

    private ProgressDialog(Context context) {
        this.context = context;
    }

    public static synchronized ProgressDialog getInstance(Context context) {
        ProgressDialog pd = INSTANCES.get(context);
        if (pd == null) {
            pd = new ProgressDialog(context);
            INSTANCES.put(context, pd);
        }
        return pd;
    }

    public void showDialog() {
        // No dialog is shown for a null context or a finishing activity, since showing a window on
        // one fails.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return;
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(context));
            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
        }
        // Repeated calls while the dialog is showing do nothing; errors from show and dismiss are
        // printed rather than thrown.
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // The dialog holds the context strongly, so the entry is dropped here or it would never
        // leave the weak map.
        synchronized (ProgressDialog.class) {
            INSTANCES.remove(context);
        }
    }
}
