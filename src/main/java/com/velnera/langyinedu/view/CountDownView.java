/*
 * A status strip that runs a timed countdown with a round progress bar and a remaining-seconds
 * label. It also shows animated or static status icons, an optional next-page label and an
 * optional play/pause control. startCountDown drives the bar through a CountDownTimer ticking
 * every 100 ms. When the timer ends, hideView clears the display and the caller's onFinish runs
 * 600 ms later unless cancelCountDown has set isCanceled in between.
 */
package com.velnera.langyinedu.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnera.langyinedu.R;
import com.garvira.lib.ui.RoundProgressBar;

import java.util.Locale;

public class CountDownView extends RelativeLayout {

    private CountDownTimer downTimer;

    /**
     * Set by cancelCountDown and reset when a countdown finishes, so a cancel during the 600 ms
     * delay suppresses the pending onFinish.
     */
    private boolean isCanceled;                           // cancel 后不回调onFinish

    private final RoundProgressBar playProgressBar;
    private final TextView nextLabel;
    private final TextView playProgressLabel;
    private final ImageView statusIcon;
    private final ImageView controlIcon;
    private boolean playing;
    /**
     * Turned off once a control listener is attached; after that, ticks only advance the bar and
     * leave the seconds label unchanged.
     */
    private boolean showProgressLabel = true;

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.count_down_view, this);

        playProgressBar = findViewById(R.id.play_progress_bar);
        nextLabel = findViewById(R.id.txtView_next_page);
        playProgressLabel = findViewById(R.id.txtView_play_time);
        statusIcon = findViewById(R.id.imgView_work_info_img);
        controlIcon = findViewById(R.id.control);

        nextLabel.setVisibility(INVISIBLE);
        statusIcon.setVisibility(INVISIBLE);
    }

    /**
     * Shows the control icon and starts in the playing state. A tap while playing shows the play
     * image and calls hideView, which cancels any countdown; otherwise the tap shows the time-out
     * image. The caller's listener runs before playing is flipped, so it sees the state from
     * before the tap.
     */
    public void setControlIconListener(final OnClickListener listener) {
        controlIcon.setVisibility(VISIBLE);
        showProgressLabel = false;
        playing = true;//初始设为播放中.
        controlIcon.setOnClickListener(new DelayClickDelegate(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    controlIcon.setImageResource(R.mipmap.play);
                    hideView();
                } else {
                    controlIcon.setImageResource(R.mipmap.type_time_out);
                }
                listener.onClick(v);
                playing = !playing;
            }
        }));
    }

    /**
     * 恢复为播放状态的显示效果. 恢复状态为: 播放按钮显示播放, 提示图片为隐藏状态, 动画为停止状态, 播放按钮为播放状态(启动页面后默认为播放)
     * */
    public void resumeControlState() {
        // With playing false, the next tap takes the not-playing branch and switches the icon to
        // the time-out image.
        playing = false;
        controlIcon.setImageResource(R.mipmap.play);
        hideView();
    }

    /**
     * 获取播放状态.
     * */
    public boolean isPlaying() {
        return playing;
    }
    
    public void setNextLabelListener(final OnClickListener listener) {
        nextLabel.setOnClickListener(new DelayClickDelegate(listener));
    }

    public void setNextText(String nextName) {
        nextLabel.setText(nextName);
        nextLabel.setVisibility(VISIBLE);
    }

    public void hideNextLabel() {
        nextLabel.setVisibility(INVISIBLE);
    }

    /**
     * Sets a frame animation as the status icon background, makes the icon visible and starts the
     * animation; the resource is cast to AnimationDrawable.
     */
    public void startPlayAnim() {
        statusIcon.setBackgroundResource(R.drawable.animation_reader);
        statusIcon.setVisibility(VISIBLE);
        AnimationDrawable animBg = (AnimationDrawable) statusIcon.getBackground();
        animBg.start();
    }

    public void startRecordAnim() {
        statusIcon.setBackgroundResource(R.drawable.animation_sound);
        statusIcon.setVisibility(VISIBLE);
        AnimationDrawable animBg = (AnimationDrawable) statusIcon.getBackground();
        animBg.start();
    }

    /**
     * Unlike the animated variants, this method and the ready-icon methods only swap the
     * background and leave visibility alone, so the icon appears only if it is already visible.
     */
    public void startAnswerAnim() {
        statusIcon.setBackgroundResource(R.mipmap.icon_write_answer);
    }

    public void stopAnim() {
        // The check is needed because the background may be a static image set by startAnswerAnim
        // or by the ready icons.
        if (statusIcon.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animBg = (AnimationDrawable) statusIcon.getBackground();
            animBg.stop();
        }
    }

    public void showReadyIcon() {
        statusIcon.setBackgroundResource(R.mipmap.icon_counting_ready);
    }

    public void showReadReadyIcon() {
        statusIcon.setBackgroundResource(R.mipmap.icon_read_ready);
    }

    public void hideView() {
        cancelCountDown();
        stopAnim();
        statusIcon.setVisibility(INVISIBLE);
        playProgressBar.setVisibility(INVISIBLE);
        playProgressLabel.setVisibility(INVISIBLE);
        nextLabel.setVisibility(INVISIBLE);
    }

    private ICountDownCallback countDownCallback;

    public abstract static class ICountDownCallback {
        protected void onStart(){}

        public abstract void onFinish();
    }

    /**
     * @param second second
     */
    public void startCountDown(final String text, int second, @Nullable final ICountDownCallback callback) {
        // Stored so that finishCountDown can fire the callback early. A second value of zero or
        // less calls onFinish at once, without the 600 ms delay, and leaves the views untouched.
        countDownCallback = callback;
        if (second <= 0) {
            if (callback != null) callback.onFinish();
            return;
        }
        // Progress is counted in milliseconds: for 5 seconds the bar's max is 5000. second must
        // stay below 2147484, or the product overflows int.
        final int millisInFuture = second * 1000;
        statusIcon.setVisibility(VISIBLE);
        playProgressBar.setVisibility(VISIBLE);
        playProgressLabel.setVisibility(VISIBLE);

        playProgressBar.setProgress(0);
        playProgressBar.setMax(millisInFuture);

        // Any running timer is cancelled first, so its own onFinish never runs.
        if (downTimer != null) downTimer.cancel();
        if (callback != null) callback.onStart();
        downTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (showProgressLabel){
                    // Adding 800 before dividing rounds up once 200 ms of a second has passed:
                    // 4250 ms left shows 5, while 4150 ms shows 4.
                    int time = (int) ((millisUntilFinished + 800) / 1000);
                    playProgressLabel.setText(String.format(Locale.getDefault(), "%s 剩余%ds", text, time));
                }
                playProgressBar.setProgress((int) (millisInFuture - millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Cleared first, so the cancelCountDown inside hideView finds no timer to cancel.
                downTimer = null;
                // Fills the bar completely, since the last tick can stop short of the max.
                playProgressBar.setProgress(millisInFuture);
                hideView();
                // Must come after hideView, which sets the flag through cancelCountDown; in the
                // opposite order the delayed callback would never run.
                isCanceled = false;
                if (callback != null) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCanceled) {
                                callback.onFinish();
                            }
                        }
                    }, 600);
                }
            }
        };
        downTimer.start();
    }

    public void cancelCountDown() {
        isCanceled = true;
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }

    /**
     * Ends a countdown early: it stops the timer, clears the display and calls the stored
     * callback's onFinish immediately, without the 600 ms delay.
     */
    public void finishCountDown() {
        cancelCountDown();
        hideView();
        if (countDownCallback != null) {
            countDownCallback.onFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so that ticks no longer touch a detached view, and marks any pending
        // delayed onFinish as cancelled.
        cancelCountDown();
    }
}
