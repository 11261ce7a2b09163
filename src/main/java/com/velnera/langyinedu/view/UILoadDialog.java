/*
 * Wraps an AlertDialog showing an animated loading image on a transparent window. init must run
 * before show or dismiss because it creates the dialog, view and animation they use. createShow
 * does both steps, and it skips showing if the activity is already finishing.
 */
package com.velnera.langyinedu.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.velnera.langyinedu.R;

public class UILoadDialog {

  private AlertDialog progressDialog;
  private ImageView spaceshipImage;
  private Animation anim;

  public void init(Activity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    View view = View.inflate(activity, R.layout.loading_dialog, null);
    spaceshipImage = view.findViewById(R.id.iv_loading_img);
    anim = AnimationUtils.loadAnimation(activity, R.anim.load_animation);
    builder.setView(view);
    progressDialog = builder.create();
    if (progressDialog.getWindow() != null) {
      progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    progressDialog.setCanceledOnTouchOutside(false);
    // Back-key cancelling is on by default here; createShow overrides it with its isCancel
    // argument.
    progressDialog.setCancelable(true);
  }

  public void show() {
    spaceshipImage.startAnimation(anim);
    progressDialog.show();
  }

  public void dismiss() {
    // Exceptions from dismissing, for example after the window is gone, are only printed, so
    // dismiss can be called late without failing.
    try {
      spaceshipImage.clearAnimation();
      progressDialog.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static UILoadDialog createShow(Activity activity) {
    return createShow(activity, true);
  }

  public static UILoadDialog createShow(Activity activity, boolean isCancel) {
    UILoadDialog loadingDialog = new UILoadDialog();
    loadingDialog.init(activity);
    loadingDialog.progressDialog.setCancelable(isCancel);
    if (!activity.isFinishing()) {
      loadingDialog.show();
    }
    return loadingDialog;
  }
}
