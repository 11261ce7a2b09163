/*
 * Static helpers that build an AlertDialog for an Activity, show it only while the activity is not
 * finishing, and return the dialog in either case so callers can keep or dismiss it. Shorter
 * overloads fill the button text from string resources and delegate to the fuller ones. Three
 * shapes exist: ask with cancel and confirm, enter with a single confirm, and prompt with a single
 * ok that can optionally send the activity back.
 */
package com.garvira.lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.garvira.lib.R;

/**
 * 弹出框相关封装
 */
public class UIAlert {

    @NonNull
    public static AlertDialog alertAsk(@NonNull final Activity activity, String msg,
                                       DialogInterface.OnClickListener onClickListener) {
        // Confirm text defaults to R.string.btn_enter, read from the activity's resources.
        return alertAsk(activity, msg, activity.getString(R.string.btn_enter), onClickListener);
    }

    /**
     * Alert With cancel, enter Button.
     *
     * @param activity        activity
     * @param msg             message
     * @param onClickListener onClickListener
     */
    @NonNull
    public static AlertDialog alertAsk(@NonNull final Activity activity, String msg, String textEnter,
                                       DialogInterface.OnClickListener onClickListener) {
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null listener on the cancel button means a click only dismisses the dialog.
        builder.setMessage(msg).setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(textEnter, onClickListener);
        dialog = builder.create();

        // The show is skipped on a finishing activity, whose window may already be going away; the
        // dialog is still built and returned unshown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


    @NonNull
    public static AlertDialog alertEnter(@NonNull final Activity activity, String msg,
                                         DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Only one button, so the user can close the dialog just by confirming or by back.
        builder.setMessage(msg).setPositiveButton(R.string.btn_enter, onClickListener);
        AlertDialog dialog = builder.create();
        if (!activity.isFinishing()) {
            dialog.show();
        }

        return dialog;
    }


    @NonNull
    public static AlertDialog alertPrompt(@NonNull final Activity activity, String msg) {
        // Defaults to just dismissing on ok, leaving the activity open.
        return alertPrompt(activity, msg, false);
    }


    /**
     * Alert with one button: ok.
     *
     * @param activity activity
     * @param msg      message
     */
    @NonNull
    public static AlertDialog alertPrompt(@NonNull final Activity activity, String msg,
                                          boolean isFinishWhenEnter) {
        return alertPrompt(activity, msg, activity.getString(R.string.btn_ok), isFinishWhenEnter);
    }

    @NonNull
    public static AlertDialog alertPrompt(@NonNull final Activity activity, String msg,
                                          String textEnter, boolean isFinishWhenEnter) {
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // When requested, ok triggers the activity's back handling, which by default finishes it.
        if (isFinishWhenEnter) {
            builder.setMessage(msg).setPositiveButton(textEnter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.onBackPressed();
                }
            });
        } else {
            // Null listener: the ok button only dismisses the dialog.
            builder.setMessage(msg).setPositiveButton(textEnter, null);
        }

        dialog = builder.create();
        if (!activity.isFinishing()) {
            dialog.show();
        }

        return dialog;
    }


}
