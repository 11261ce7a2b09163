/*
 * Wraps a single UILoadDialog so this object shows at most one loading overlay at a time.
 */
package cn.com.velnera.util;

import android.app.Activity;

import com.velnera.langyinedu.view.UILoadDialog;

/**
 * Loading overlay shown while a screen requests its data.
 */
public class MyLoadingDialog {
    private UILoadDialog dialog;

    public void show(Activity activity) {
        // A finishing activity cannot show a dialog, so the call is skipped.
        if (activity == null || activity.isFinishing()) return;
        // Closes the previous overlay first so two are never stacked.
        dismiss();
        dialog = UILoadDialog.createShow(activity);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that a second dismiss does nothing.
            dialog = null;
        }
    }
}
