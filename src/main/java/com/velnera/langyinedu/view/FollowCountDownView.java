/*
 * Drives a follow-reading panel with a status icon, a round bar that fills with elapsed time, a
 * remaining-seconds label, a next label, an evaluation label and a manual reread/next panel.
 * startCountDown creates a pausable UI timer that ticks every 100 ms. When the timer runs out, the
 * views are hidden and the callback's onFinish is posted 600 ms later, unless cancelCountDown or
 * pauseCountDown sets isCanceled in between. cancelCountDown also drops the callback when a timer
 * is still referenced, so whether downTimer is nulled before hideView runs decides whether the
 * callback survives.
 */
package com.velnera.langyinedu.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnera.langyinedu.R;
import com.garvira.lib.ui.RoundProgressBar;
import com.garvira.lib.utils.UICountDownTimer;

import java.util.Locale;

public class FollowCountDownView extends RelativeLayout {
    private final ImageView statusIcon;
    private final TextView nextLabel, playProgressLabel;
    private final RoundProgressBar playProgressBar;
    private boolean playing;
    private UICountDownTimer downTimer;
    /**
     * isCanceled guards the delayed onFinish; cancelCountDown and pauseCountDown set it, and only
     * a finishing timer clears it.
     */
    private boolean showProgressLabel =  true, isCanceled;
    private ICountDownCallback countDownCallback;

    private TextView evalingLabel;

    public FollowCountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.follow_count_down_view, this);
        playProgressBar = findViewById(R.id.play_progress_bar);
        nextLabel = findViewById(R.id.txtView_next_page);
        evalingLabel = findViewById(R.id.label_evaling);
        playProgressLabel = findViewById(R.id.txtView_play_time);
        statusIcon = findViewById(R.id.imgView_work_info_img);
        manualFollowView = findViewById(R.id.manual_follow);
        rereadBtn = findViewById(R.id.btn_reread);
        nextFollowBtn = findViewById(R.id.btn_next);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setNextLabelListener(OnClickListener listener) {
        nextLabel.setOnClickListener(new DelayClickDelegate(listener));
    }

    public void setStatusIconListener(OnClickListener listener) {
        statusIcon.setOnClickListener(new DelayClickDelegate(listener));
    }

    public void setNextText(String text) {
        nextLabel.setText(text);
        if (TextUtils.isEmpty(text)) {
            // Switches between VISIBLE and INVISIBLE, so the label keeps its layout space when
            // empty.
            if (nextLabel.getVisibility() == (VISIBLE)) {
                nextLabel.setVisibility(INVISIBLE);
            }
        } else {
            if (nextLabel.getVisibility() != VISIBLE) {
                nextLabel.setVisibility(VISIBLE);
            }
        }
    }

    public void startPlayAnim() {
        statusIcon.setBackgroundResource(R.mipmap.follow_pause);
        if (statusIcon.getVisibility() != VISIBLE) {
            statusIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * animation_sound must be an animation drawable, because the background is cast to
     * AnimationDrawable and started.
     */
    public void startRecordAnim() {
        statusIcon.setBackgroundResource(R.drawable.animation_sound);
        statusIcon.setVisibility(VISIBLE);
        ((AnimationDrawable) statusIcon.getBackground()).start();
    }

    public void startAnswerAnim() {
        statusIcon.setBackgroundResource(R.mipmap.icon_write_answer);
    }

    public void stopAnim() {
        if (statusIcon.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) statusIcon.getBackground()).stop();
        }
    }

    public void showReadyIcon() {
        statusIcon.setBackgroundResource(R.mipmap.icon_counting_ready);
    }
    public void showReadReadyIcon() {
        statusIcon.setBackgroundResource(R.mipmap.icon_read_ready);
    }

    /**
     * Besides cancelling, this hides the icon, bar and label and empties the next label; the
     * cancel drops the callback if a timer is still referenced.
     */
    public void hideView() {
        // 清理转圈的动画
        cancelCountDown();
        stopAnim();
        statusIcon.setVisibility(INVISIBLE);
        playProgressBar.setVisibility(INVISIBLE);
        playProgressLabel.setVisibility(INVISIBLE);
        setNextText("");
    }

    public void startCountDown(String text, int second, @Nullable ICountDownCallback callback) {
        startCountDown(text, second, callback, null);
    }

    /**
     * For a second value of 5, the bar runs from 0 to a max of 5000 while the label counts down
     * the remaining seconds. A non-positive second cancels any timer and calls onFinish at once
     * without hiding views.
     */
    public void startCountDown(final String text, int second
                                    , @Nullable ICountDownCallback countDownCallback, final String endPrefix) {
        this.countDownCallback = countDownCallback;
        if (second > 0) {
            final long millisInFuture = second * 1000;
            if (statusIcon.getVisibility() != VISIBLE) {
                statusIcon.setVisibility(VISIBLE);
            }
            if (playProgressBar.getVisibility() != VISIBLE) {
                playProgressBar.setVisibility(VISIBLE);
            }
            if (playProgressLabel.getVisibility() != VISIBLE) {
                playProgressLabel.setVisibility(VISIBLE);
            }
            playProgressBar.setProgress(0);
            playProgressBar.setMax((int) millisInFuture);
            if (downTimer != null) {
                downTimer.cancel();
            }
            if (this.countDownCallback != null) {
                this.countDownCallback.onStart();
            }
            downTimer = new UICountDownTimer(millisInFuture, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (showProgressLabel) {
                        playProgressLabel.setText(String.format(Locale.getDefault(), "%s 剩余" +
                                "%ds", text, (millisUntilFinished + 800) / 1000));
                    }
                    // Progress is elapsed time: with 5000 ms in total and 3000 ms left, the bar
                    // shows 2000.
                    playProgressBar.setProgress((int) (millisInFuture - millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // downTimer is nulled before hideView so that the cancelCountDown inside it
                    // keeps the callback; isCanceled is reset afterwards because that same call
                    // sets it.
                    downTimer = null;
                    playProgressBar.setProgress((int) millisInFuture);
                    hideView();
                    isCanceled = false;
                    if (FollowCountDownView.this.countDownCallback != null) {
                        FollowCountDownView.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Both fields are read when the delayed task fires, so a cancel or
                                // pause within the 600 ms suppresses onFinish.
                                if (!isCanceled && FollowCountDownView.this.countDownCallback != null) {
                                    FollowCountDownView.this.countDownCallback.onFinish();
                                }
                            }
                        }, 600);
                    }
                }
            };
            downTimer.start();
        } else {
            if (downTimer != null) {
                downTimer.cancel();
                downTimer = null;
            }
            if (this.countDownCallback != null) {
                this.countDownCallback.onFinish();
            }
        }
    }

    public void cancelCountDown() {
        // The flag is set even when no timer exists, but the callback is dropped only when a timer
        // reference is present.
        isCanceled = true;
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
            countDownCallback = null;
        }
    }

    /**
     * Resumes a paused timer; isCanceled stays set until that timer finishes and clears it.
     */
    public void continuesCountDown() {
        if (downTimer != null) {
            downTimer.continues();
        }
    }

    public void pauseCountDown() {
        isCanceled = true;
        if (downTimer != null) {
            downTimer.pause();
        }
    }

    public void finishCountDown() {
        // Nulling the timer before hideView keeps the callback, so onFinish is called here
        // directly without the 600 ms delay.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        hideView();
        if (countDownCallback != null) {
            countDownCallback.onFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCountDown();
    }

    private View manualFollowView;
    private TextView nextFollowBtn, rereadBtn;

    /**
     * Swaps to the play image and pauses the timer, which also suppresses any pending delayed
     * onFinish.
     */
    public void pause() {
        statusIcon.setBackgroundResource(R.mipmap.follow_play);
        if (statusIcon.getVisibility() != VISIBLE) {
            statusIcon.setVisibility(VISIBLE);
        }
        pauseCountDown();
    }

    public void continues() {
        statusIcon.setBackgroundResource(R.mipmap.follow_pause);
        if (statusIcon.getVisibility() != VISIBLE) {
            statusIcon.setVisibility(VISIBLE);
        }
        continuesCountDown();
    }

    /**
     * Both showReplay and showRerecord hide the bar and label, keep the icon visible and cancel
     * the countdown, which discards the callback when a timer was live.
     */
    public void showReplay() {
        statusIcon.setBackgroundResource(R.mipmap.follow_play);
        if (statusIcon.getVisibility() != VISIBLE) {
            statusIcon.setVisibility(VISIBLE);
        }
        playProgressBar.setVisibility(INVISIBLE);
        playProgressLabel.setVisibility(INVISIBLE);
        cancelCountDown();
    }

    public void showRerecord() {
        statusIcon.setBackgroundResource(R.mipmap.icon_write_answer);
        if (statusIcon.getVisibility() != VISIBLE) {
            statusIcon.setVisibility(VISIBLE);
        }
        playProgressBar.setVisibility(INVISIBLE);
        playProgressLabel.setVisibility(INVISIBLE);
        cancelCountDown();
    }

    public void setEvalText(String text) {
        evalingLabel.setText(text);
    }

    /**
     * Clicks go through SameDelayClickDelegate; only lastId changes the next button's text, to
     * done, and nothing here sets it back.
     */
    public void showManualFollow(OnClickListener rereadListener, OnClickListener nextFollowListener,
                                 boolean lastId) {
        setEvalText("");
        manualFollowView.setVisibility(VISIBLE);
        rereadBtn.setOnClickListener(new SameDelayClickDelegate(rereadListener));
        nextFollowBtn.setOnClickListener(new SameDelayClickDelegate(nextFollowListener));
        if (lastId) {
            nextFollowBtn.setText(R.string.done);
        }
    }

    /**
     * Clears both listeners so the handlers passed to showManualFollow are no longer held by the
     * buttons.
     */
    public void hideManualFollow() {
        manualFollowView.setVisibility(INVISIBLE);
        rereadBtn.setOnClickListener(null);
        nextFollowBtn.setOnClickListener(null);
    }

    public void setProgressText(String str) {
        if (playProgressLabel.getVisibility() != VISIBLE) {
            playProgressLabel.setVisibility(VISIBLE);
        }
        playProgressLabel.setText(str);
    }

    /**
     * onStart runs just before a new timer is created; onFinish is the required completion hook.
     */
    public abstract static class ICountDownCallback {
        protected void onStart() {

        }

        public abstract void onFinish() ;
    }
}
