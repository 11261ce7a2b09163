/*
 * Drives a follow-reading control made of a round progress bar, a countdown label, a status icon
 * and a next label, and shows playback, recording and evaluation states. A caller starts a timed
 * run with one of the startCountDown overloads. The timer ticks every 100 ms, writing the
 * remaining milliseconds into the bar and a seconds figure into the label. When it ends, the bar
 * is reset and the callback's onFinish is posted 600 ms later. The icon methods choose drawables
 * from the shared playing, recording and isPlayWord flags, and setPlayStatu also calls stop or
 * start on whichever timer the last countdown created.
 */
package com.velnera.langyinedu.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.velnera.util.CountDownTimerUtil;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.R;
import com.garvira.lib.ui.RoundProgressBar;

import java.util.Locale;

public class CountDownViewFollow extends RelativeLayout {
    private final ImageView statusIcon;
    private final TextView nextLabel;
    private final TextView playProgressLabel;
    private final RoundProgressBar playProgressBar;
    private boolean playing;
    private boolean recording;
    /**
     * tProgressInt holds the remaining milliseconds from the latest tick and is cleared when a
     * non-continuing run ends; tProgressIntOld takes a progress snapshot at pause, segment start,
     * recording start and finish.
     */
    private int tProgressInt,tProgressIntOld = 0;
    /**
     * Replaced by each startCountDown with a positive duration and set to null only when a
     * single-segment run finishes; cancelCountDown and finishCountDown keep the reference.
     */
    private CountDownTimerUtil downTimer;
    private boolean showProgressLabel = true;
    private ICountDownCallback countDownCallback;
    /**
     * Duration in milliseconds of the latest countdown, and the bar's maximum whenever that run
     * reset the bar.
     */
    private long millisInFuture;
    private long lOld;

    public boolean isPlayWord() {
        return isPlayWord;
    }

    public void setPlayWord(boolean playWord) {
        isPlayWord = playWord;
    }

    /**
     * When true, the icon methods show the audio drawable in place of the play or pause images,
     * but in setPlayStatu and resumeControlState the recording image still takes precedence.
     */
    private boolean isPlayWord = false;

    public CountDownViewFollow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.count_down_view_follow, this);
        playProgressBar = findViewById(R.id.play_progress_bar);
        nextLabel = findViewById(R.id.txtView_next_page);
        playProgressLabel = findViewById(R.id.txtView_play_time);
        statusIcon = findViewById(R.id.imgView_work_info_img);

        // Both start invisible but keep their layout space; startCountDown, startPlayAnim,
        // startRecordAnim and setPlayStatu later make the icon visible.
        nextLabel.setVisibility(INVISIBLE);
        statusIcon.setVisibility(INVISIBLE);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public int gettProgressInt() {
        return tProgressInt;
    }

    public void settProgressInt(int tProgressInt) {
        this.tProgressInt = tProgressInt;
    }

    public void setControlIconListener(final OnClickListener listener
            , boolean showProgressLabel) {
        this.showProgressLabel = showProgressLabel;
        playing = true;
    }

    public void setPlayIconListener(final OnClickListener listener
            , boolean isPlaying) {
        this.playing = isPlaying;

        XLog.e("isPlaying="+isPlaying);
        // Taps within 800 ms of the last accepted one are dropped before they reach the listener.
        statusIcon.setOnClickListener(new DelayClickDelegate(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.e("跟读：setPlayIconListener");
                listener.onClick(v);
            }
        }));
    }

    /**
     * Acts as a toggle on the state passed in: true while not recording shows the play look, calls
     * stop on the timer, snapshots the bar and clears playing. Any other case shows the recording
     * or pause image, calls start on the existing timer and sets playing, so
     * setPlayStatu(isPlaying()) flips between the two. With no timer yet, only the icon and flag
     * change.
     */
    public void setPlayStatu(boolean isPlaying) {
        XLog.e("播放状态playing="+isPlaying+":isRecording="+recording);
        statusIcon.setVisibility(VISIBLE);
        if (isPlaying && !recording) {
            if (isPlayWord) {
                statusIcon.setBackgroundResource(R.drawable.type_audio);
            } else {
                statusIcon.setBackgroundResource(R.mipmap.follow_play);
            }
            if (downTimer != null) {
                downTimer.stop();
            }
            // The saved bar progress is kept as the offset; the single-run onTick reads only the
            // remaining time.
            tProgressIntOld = playProgressBar.getProgress();
            playing = false;

        } else {
            if (recording) {
                statusIcon.setBackgroundResource(R.mipmap.follow_recording); // follow_recording
            } else {
                if (isPlayWord) {
                    statusIcon.setBackgroundResource(R.drawable.type_audio);
                } else {
                    statusIcon.setBackgroundResource(R.mipmap.follow_pause);
                }
            }

            if (downTimer != null) {
                downTimer.start();
            } else  {
                XLog.e("倒计时downTimer为空");
            }
            playing = true;
        }
    }
    // 显示播放暂停
    public void setPlaPauseIcon(boolean isPauseSet) {
        // Only the icon changes here; the playing flag and the timer are left as they are.
        if (isPauseSet) { // 暂停播放状态
            statusIcon.setBackgroundResource(R.mipmap.follow_pause);
        } else { // 播放状态
            if (isPlayWord) {
                statusIcon.setBackgroundResource(R.drawable.type_audio);
            } else {
                statusIcon.setBackgroundResource(R.mipmap.follow_play); // follow_play
            }
        }
    }

    /**
     * Clears playing, shows the recording image if recording and otherwise the play or audio
     * image, then cancels the timer through hideView; the bar and label keep their last values and
     * visibility.
     */
    public void resumeControlState() {
        playing = false;
        if (recording) {
            statusIcon.setBackgroundResource(R.mipmap.follow_recording); // follow_recording
        } else {
            if (isPlayWord) {
                statusIcon.setBackgroundResource(R.drawable.type_audio);
            } else {
                statusIcon.setBackgroundResource(R.mipmap.follow_play); // follow_play
            }
        }
        hideView();
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setNextLabelListener(OnClickListener listener) {
        nextLabel.setOnClickListener(new DelayClickDelegate(listener));
    }

    /**
     * Elapsed seconds written on each tick by the segmented startCountDown.
     */
    long endTime = 0;

    /**
     * Empty or null text ends recording: the next label leaves the layout, icon taps are disabled,
     * the timer is stopped and the bar emptied while the evaluation text shows. Text equal to the
     * finish_record string sets recording, and other non-empty text leaves that flag unchanged.
     */
    public void setNextText(String text) {
        nextLabel.setText(text);
        if (TextUtils.isEmpty(text)) {
            nextLabel.setVisibility(GONE);
            statusIcon.setEnabled(false);
            recording = false;
            if (downTimer != null) {
                downTimer.stop();
            }
            playProgressLabel.setText("评测中……");
            playProgressBar.setProgress(0);
        } else {
            if (text.equals(getResources().getString(R.string.finish_record))) {
                recording = true;
            }
            nextLabel.setVisibility(VISIBLE);
            statusIcon.setEnabled(true);
        }
    }

    public void hideNextLabel() {
        nextLabel.setVisibility(INVISIBLE);
    }

    public void startPlayAnim() {
        playing = true;
        statusIcon.setVisibility(VISIBLE);
        if (isPlayWord) {
            statusIcon.setBackgroundResource(R.drawable.type_audio);
        } else {
            statusIcon.setBackgroundResource(R.mipmap.follow_pause);
        }
    }

    /**
     * Empties both the snapshot and the bar so that a recording starts from an empty ring; no
     * timer is started here.
     */
    public void startRecordAnim() {
        playing = false;
        recording = true;
        statusIcon.setVisibility(VISIBLE);
        tProgressIntOld = 0;
        playProgressBar.setProgress(0);
        statusIcon.setBackgroundResource(R.mipmap.follow_recording); // follow_recording
    }

    public void startAnswerAnim() {
        statusIcon.setBackgroundResource(R.mipmap.icon_write_answer);
    }

    public void showReadyIcon() {
        statusIcon.setBackgroundResource(R.mipmap.icon_counting_ready);
    }

    public void showReadReadyIcon() {
        statusIcon.setBackgroundResource(R.mipmap.icon_read_ready);
    }

    /**
     * Only cancels the countdown; no view visibility changes here.
     */
    public void hideView() {
        cancelCountDown();
    }

    /**
     * 开始播放
     * @param text
     * @param second 播放时长
     * @param callback
     */
    public void startCountDown(final String text, int second, @Nullable final ICountDownCallback callback) {
        XLog.e("开始播放 text=" + text+";second="+second);
        countDownCallback = callback;
        // A non-positive duration skips the UI and calls onFinish at once, with no delay and
        // without cancelling a running timer.
        if (second > 0) {
            millisInFuture = second * 1000;
            statusIcon.setVisibility(VISIBLE);
            playProgressBar.setVisibility(VISIBLE);
            playProgressLabel.setVisibility(VISIBLE);
            // The bar is emptied and its maximum set to the full duration in milliseconds, e.g. a
            // second value of 5 gives a max of 5000.
            playProgressBar.setProgress(0);
            playProgressBar.setMax((int) millisInFuture);
            if (downTimer != null) {
                // The old timer is cancelled before its reference is replaced, since it could not
                // be reached afterwards.
                downTimer.cancel();
            }
            if (callback != null) {
                callback.onStart();
            }
            downTimer = new CountDownTimerUtil(millisInFuture, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 跟读播放
                    long time = (millisUntilFinished + 800)/1000;

                    // Adding 800 before dividing rounds up once at least 200 ms of a second
                    // remain: 4250 ms left gives 5050 / 1000 = 5 s, and 150 ms left gives 0 s.
                    time = time < 0 ? 0 : time;
                    playProgressLabel.setText(String.format(Locale.getDefault(), "%s 剩余" +
                            "%ds", text, time));
                    // Progress is the remaining time. The bar starts full at
                    // 5000 and falls toward 0.
                    tProgressInt = (int) (millisUntilFinished);
                    playProgressBar.setProgress(tProgressInt);
                }

                @Override
                public void onFinish(long millisUntilFinished) {
                    XLog.e("结束播放 millisUntilFinished="+millisUntilFinished);

                    // With the reference already null, the hideView call below has no timer to
                    // cancel.
                    downTimer = null;
                    playing = false;
                    // The bar is set full and then at once to 0, so it ends empty, with
                    // tProgressInt and the snapshot cleared.
                    tProgressInt = (int)millisInFuture;
                    playProgressBar.setProgress(tProgressInt);
                    tProgressInt = 0;
                    tProgressIntOld = 0;
                    playProgressBar.setProgress(tProgressInt);

                    hideView();
                    if (callback != null) {
                        // The callback runs 600 ms later through the view's message queue, after
                        // the bar has already been reset.
                        CountDownViewFollow.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinish();
                            }
                        }, 600);
                    }
                }
            };
            downTimer.start();
        } else if (callback != null) {
            callback.onFinish();
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * isFirst resets the bar and its maximum; otherwise the bar keeps its old max and progress
     * until the first tick. isAll keeps the bar's final progress as the snapshot at finish instead
     * of clearing it. The label shows elapsed seconds, which are also stored in endTime.
     */
    public void startCountDown(final boolean isAll, final boolean isFirst,
                               final String text, int second, @Nullable final ICountDownCallback callback) {
        XLog.e("okgo","开始播放 text=" + text+";second="+second+";isFirst="+isFirst);
        countDownCallback = callback;
        if (second > 0) {
            statusIcon.setVisibility(VISIBLE);
            playProgressBar.setVisibility(VISIBLE);
            playProgressLabel.setVisibility(VISIBLE);
            millisInFuture = second * 1000;
            if (isFirst) {
                playProgressBar.setProgress(0);
                playProgressBar.setMax((int) millisInFuture);
            }
            // Carries the last tick's remaining time into the snapshot before the new timer
            // replaces the old one.
            tProgressIntOld = tProgressInt;
            if (downTimer != null) {
                downTimer.cancel();
            }
            if (callback != null) {
                callback.onStart();
            }
            downTimer = new CountDownTimerUtil(millisInFuture, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 跟读播放
                    endTime = (millisInFuture-millisUntilFinished + 800)/1000;
                    // Elapsed time uses the same 800 ms bias: for a 5000 ms run, 4900 ms left
                    // gives (100 + 800) / 1000 = 0, and 4100 ms left gives 1700 / 1000 = 1.
                    if (endTime < 0) {
                        endTime = 0;
                    }
                    setEndTime(endTime);

                    playProgressLabel.setText(String.format(Locale.getDefault(), "%s 剩余" +
                            "%ds", text, endTime));
                    tProgressInt = (int) (millisUntilFinished);
                    playProgressBar.setProgress(tProgressInt);
                }

                @Override
                public void onFinish(long millisUntilFinished) {
                    // Only a non-continuing run clears the timer reference, the playing flag and
                    // the bar; with isAll, playing and the reference are left as they are.
                    if (!isAll) {
                        downTimer = null;
                        playing = false;
                        tProgressInt = (int) millisInFuture;
                        playProgressBar.setProgress(tProgressInt);
                        tProgressInt = 0;
                        tProgressIntOld = 0;
                        playProgressBar.setProgress(tProgressInt);
                    } else {
                        tProgressIntOld = playProgressBar.getProgress();
                    }

                    hideView();
                    if (callback != null) {
                        CountDownViewFollow.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinish();
                            }
                        }, 600);
                    }
                }
            };
            downTimer.start();
        } else if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * The reference is kept, so a later setPlayStatu still finds this timer.
     */
    public void cancelCountDown() {
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    /**
     * Ends early: onFinish is called at once, without the 600 ms delay or the bar reset that a
     * natural finish performs.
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
        // Cancelling on detach stops the timer from updating views that are no longer attached.
        cancelCountDown();
    }

    /**
     * Callers must implement onFinish; onStart is an optional hook called just before each new
     * timer is created.
     */
    public abstract static class ICountDownCallback {
        protected void onStart() {

        }

        public abstract void onFinish() ;
    }
}
