/*
 * Shows a dialog with two progress displays: a count of finished items out of a total, and a
 * detail bar with a speed line for the current item. init builds the dialog and must run before
 * every other method, but it does not show it; callers show it through getProgressDialog.
 * updateProgress advances the count by one per call, updateDetailProgress refreshes the current
 * item, and the action button and error label appear only when set.
 */
package com.velnera.langyinedu.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnera.langyinedu.R;
import com.garvira.lib.ui.RoundProgressBar;
import com.garvira.lib.utils.DataUtils;

/**
 * 实时显示进度。
 * <p>
 * 包括 总体进度 和 当前明细进度
 */

public class UIProgressAlert {
  View contentView;
  private AlertDialog progressDialog;
  /**
   * Starts at 1 and is replaced by init; the detail bar always runs 0..DETAIL_TOTAL_PROGRESS.
   */
  private int totalProgress = 1;
  private int currProgress;
  private TextView totalProgressLabel;
  private ProgressBar totalProgressBar;
  private TextView titleLabel;
  private RoundProgressBar detailProgressBar;
  private String title;
  private TextView doLabel;
  public static final int DETAIL_TOTAL_PROGRESS = 10000;

  private long lastTime = 0L;

  /**
   * @param totalProgress 第一个进度的 总数量.
   * @param title         第二个进度的 title
   */
  public void init(Activity activity ,int totalProgress ,String title) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    contentView = View.inflate(activity, R.layout.mp3_download_progress, null);
    totalProgressLabel = contentView.findViewById(R.id.curr_progress_label);
    totalProgressBar = contentView.findViewById(R.id.progress_total);
    doLabel = contentView.findViewById(R.id.btn_do);
    this.currProgress = 0;
    this.totalProgress = totalProgress;
    this.totalProgressBar.setMax(this.totalProgress);
    this.title = title ;
    // The stored title falls back to "" so the speed line below never prints "null".
    if(TextUtils.isEmpty(this.title)) this.title = "" ;
    titleLabel = contentView.findViewById(R.id.title);
    titleLabel.setText(title);
    titleLabel.setVisibility(View.VISIBLE);
    detailProgressBar = contentView.findViewById(R.id.detail_progress_bar);
    detailProgressBar.setMax(DETAIL_TOTAL_PROGRESS);

    builder.setView(contentView);
    progressDialog = builder.create();
    progressDialog.setCanceledOnTouchOutside(false);
  }

  /**
   * @return 表示进度是否结束
   */
  public boolean updateProgress() {
    this.currProgress += 1;
    this.totalProgressLabel.setText(this.currProgress + "/" + this.totalProgress);
    this.totalProgressBar.setProgress(this.currProgress);
    // With a total of 3, the third call shows 3/3 and returns true; with a total of 0 the first
    // call already returns true.
    return this.currProgress >= this.totalProgress;
  }

  public AlertDialog getProgressDialog() {
    return progressDialog;
  }

  public TextView getTotalProgressLabel() {
    return totalProgressLabel;
  }

  public void updateDetailProgress(int detailProgress ,long speed) {
    // Updates closer than 100 ms to the last one are dropped, so the bar may lag the last value
    // sent until the next accepted call.
    if(System.currentTimeMillis() - lastTime < 100 ) return ;
    lastTime = System.currentTimeMillis();
    if(detailProgressBar.getVisibility() != View.VISIBLE) detailProgressBar.setVisibility(View.VISIBLE);
    // detailProgress is read against the 0..10000 range set in init.
    detailProgressBar.setProgress(detailProgress);
    String value = DataUtils.formatFileSize(speed) ;
    titleLabel.setText(String.format("%s %s/s" ,title ,value));
  }

  public void setOnDoListener(View.OnClickListener listener) {
    // The action button is hidden until a listener is set, and each call replaces the earlier
    // listener.
    if(doLabel.getVisibility() != View.VISIBLE) doLabel.setVisibility(View.VISIBLE);
    doLabel.setOnClickListener(new DelayClickDelegate(listener));
  }

  public void showError(String msg) {
    TextView label = contentView.findViewById(R.id.label_error);
    label.setVisibility(View.VISIBLE);
    label.setText(msg);
  }
}
