/*
 * Runs a read-after-me session over a list of sentence entries. For each entry it plays the model
 * audio, then a cue sound, then records the learner under a countdown, and stores the evaluation
 * score. It then moves on either after a delay or through manual buttons. The tap listeners, the
 * player callback, the countdown and the lifecycle hooks all switch on the shared _currStatus, and
 * they read trees and bigSubjectIndex, which loadData fills before startExam or nextFollow use
 * them. In redo mode a single entry is replayed and the answers are sent back by notification.
 * Otherwise finishing every entry plays an end sound and opens FollowSubmitActivity.
 */
package com.velnera.langyinedu.activity.follow;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.velnera.util.ToastUtil;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.activity.submit.FollowSubmitActivity;
import com.velnera.langyinedu.db.entity.MyWorkAnswer;
import com.velnera.langyinedu.entity.oraleval.OnlineEval;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.Helper;
import com.velnera.langyinedu.helper.L;
import com.velnera.langyinedu.helper.Mp3Player;
import com.velnera.langyinedu.helper.OralEvalHelper;
import com.velnera.langyinedu.view.FollowCountDownView;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.VariousParamsUtils;
import com.garvira.lib.utils.notification.Notification;
import com.garvira.lib.utils.notification.Params;

import java.util.ArrayList;

public class FollowReadLongActivity extends FollowBaseActivity {
    /**
     * Milliseconds that autoDelayNextFollow waits before nextFollowRunnable advances past a shown
     * score.
     */
    public static final int SHOW_SCORE_DURATION = 1000;// 1秒
    /**
     * Replaced by the "auto_follow" extra when present, and only outside redo mode. When false,
     * manualNextFollow shows buttons instead of advancing.
     */
    boolean autoFollow = true; //重读后自动进入下一个跟读

    @Bind(R.id.total_progress_label)
    TextView totalLabel;

    @Bind(R.id.curr_progress_label)
    TextView currIndexLabel;

    @Bind(R.id.progress_total)
    ProgressBar totalProgressBar;

    @Bind(R.id.count_down)
    FollowCountDownView countDownView;

    @Bind(R.id.score)
    TextView scoreLabel;

    @Bind(R.id.content)
    TextView contentLabel;

    @Bind(R.id.interpretation)
    TextView interpretationLabel;

    @Bind(R.id.progress_layout)
    View progressLayout;

    @Override
    protected void initVariables(@Nullable Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);

        // Binding must come after setContentView, because the views are looked up in that layout.
        setContentView(R.layout.activity_follow_read_long, "");
        ButterKnife.bind(this);

        // The status icon acts by state. NONE starts the session, PLAYING pauses the audio and
        // countdown, PAUSE resumes them, and RECORDING cancels evaluation. Any other state ignores
        // the tap.
        countDownView.setStatusIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (_currStatus) {
                    case FollowStatus.NONE: // 开始考试
                        startExam();
                        break;
                    case FollowStatus.PLAYING: // 正在播放
                        mp3Player.pause();
                        countDownView.pause();
                        countDownView.setNextText(getString(R.string.replay));
                        _currStatus = FollowStatus.PAUSE;
                        break;
                    case FollowStatus.PAUSE: // 暂停播放
                        mp3Player.play();
                        countDownView.continues();
                        countDownView.setNextText(getString(R.string.start_record));
                        _currStatus = FollowStatus.PLAYING;
                        break;
                    case FollowStatus.RECORDING: // 正在录音
                        _currStatus = FollowStatus.CANCEL_EVALING;
                        countDownView.cancelCountDown();
                        // The cancel receiver is registered before cancel is issued, so this
                        // activity is the one notified.
                        oralEvalHelper.setiCancel(FollowReadLongActivity.this);
                        oralEvalHelper.cancel();
                        break;
                }
            }
        });

        // The next label moves forward. From PLAYING it drops the audio and records at once. From
        // PAUSE it goes back through startExam, which replays the same entry because
        // bigSubjectIndex is unchanged. From NONE it records again without audio. From RECORDING
        // it ends recording early.
        countDownView.setNextLabelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (_currStatus) {
                    case FollowStatus.PLAYING: // 正在播放
                        mp3Player.reset();
                        startRecord();
                        break;
                    case FollowStatus.PAUSE: // 暂停播放
                        startExam();
                        break;
                    case FollowStatus.NONE: // 开始考试
                        startRecord();
                        break;
                    case FollowStatus.RECORDING: // 正在录音
                        // Recordings under 1000 ms are refused with a toast, and recording keeps
                        // running.
                        if (oralEvalHelper.getRecordedMs() < 1000) {
                            ToastUtil.shortToast(R.string.too_short_record);
                            return;
                        }

                        // This is the same sequence as the countdown's onFinish in startRecord, so
                        // stopping early and timing out reach evaluation the same way.
                        _currStatus = FollowStatus.EVALING;
                        countDownView.hideView();
                        countDownView.setEvalText(getString(R.string.evaluating));
                        oralEvalHelper.stop();
                        break;
                }
            }
        });
    }

    @Override
    protected void loadData() {
        bookOrWork = getExtras().getInt("book_or_work");
        works_chapter_id = getExtras().getLong("works_chapter_id");

        isRedo = getExtras().getBoolean("isRedo");

        // Redo wraps the "bigOrComplexTree" entry into a one-item list at index 0 and starts
        // immediately. The answers from findAnswerByTree are later sent with "refresh_answer".
        if (isRedo) {
            type = getExtras().getInt("chapter_type");
            trees = new ArrayList<>(1);
            ChapterData.Tree tree = getExtras().getParcelable("bigOrComplexTree");
            trees.add(tree);
            bigSubjectIndex = 0;
            myAnswerDetailList = findAnswerByTree();
            startExam();
        } else {
            // No startExam call here. The session begins when the status icon is tapped in state
            // NONE.
            view_start_amin = findViewById(R.id.start_amin);
            view_start_amin.setVisibility(View.VISIBLE);
            mp3Player.playRaw(R.raw.start_exe_c96kbps_clip, null);

            if (getExtras().containsKey("auto_follow")) {
                autoFollow = getExtras().getBoolean("auto_follow");
            }

            chapterData = getExtras().getParcelable("chapterData");
            type = chapterData.type; // 考试类型
            trees = chapterData.data;
            // Resumes at the first unanswered entry saved for this book/work and chapter. For
            // example, a saved 3 starts at the fourth entry and shows the tip, while 0 shows no
            // tip.
            MyWorkAnswer myWorkAnswer = DaoHelper.loadMyAnswer(bookOrWork, works_chapter_id);
            if (myWorkAnswer != null) {
                bigSubjectIndex = myWorkAnswer.getLastUnanswerBigIndex();

                if (bigSubjectIndex > 0) {
                    showLastRecordTip();
                }
            }
        }
    }

    /**
     * The first button decrements bigSubjectIndex before nextFollowRunnable increments it, so the
     * same entry repeats (2 → 1 → 2). The second button advances. The flag is true on the last
     * entry, for example index 4 of 5.
     */
    void manualNextFollow() {
        countDownView.showManualFollow(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countDownView.hideManualFollow();
                bigSubjectIndex--;
                nextFollowRunnable.run();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countDownView.hideManualFollow();
                nextFollowRunnable.run();
            }
        }, (bigSubjectIndex + 1) >= trees.size());
    }

    /**
     * Keeps nextFollowRunnable from being posted twice, for example by onEvalComplete and then
     * onStart. A double post would increment the index twice and skip an entry.
     */
    private boolean nextFollowPending = false;

    void autoDelayNextFollow() {
        if (nextFollowPending) return;
        nextFollowPending = true;
        postDelay(nextFollowRunnable, SHOW_SCORE_DURATION);
    }

    Runnable nextFollowRunnable = new Runnable() {
        @Override
        public void run() {
            nextFollowPending = false;
            // When not visible, only the flag is cleared. The status stays EVAL_COMPLETE, so
            // onStart posts the advance again in auto mode.
            if (!isVisible()) return;

            _currStatus = FollowStatus.NONE;
            bigSubjectIndex++;

            // Clears the previous score and evaluation text before the next entry loads.
            countDownView.setEvalText("");
            scoreLabel.setText("");
            nextFollow();
        }
    };

    /**
     * 评测成功
     */
    @Override
    protected void onEvalComplete(OralEvalHelper.EvalResult result, final OnlineEval evalData) {
        float score = evalData.getTotalScore();
        L.i("eval score => " + score);

        // Rounds half up, so 86.5 shows as 87 and 86.4 as 86.
        final int scoreInt = Math.round(score);

        //记住记录了本地数据，再继续以后的实现
        storeLocalData(scoreInt, result, Helper.setSentenceColor(evalData, getCurrentEvalText()));
        // UI changes are posted with runOnUiThread. The scoreLabel check skips them once onDestroy
        // has unbound the views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scoreLabel == null) {
                    return;
                }

                setScoreText(scoreLabel, scoreInt);
                countDownView.setEvalText(getString(R.string.evaluated));
                _currStatus = FollowStatus.EVAL_COMPLETE;

                if (autoFollow) {
                    autoDelayNextFollow();
                } else {
                    manualNextFollow();
                }
            }
        });
    }

    @Override
    protected void onEvalError() {
        // An error hides the countdown, then takes the same reset path as a cancel.
        countDownView.hideView();
        onEvalCancel();
    }

    @Override
    protected void onEvalCancel() {
        // countDownView can be null after unbind. State NONE with "restart record" lets the next
        // label record the same entry again.
        if (countDownView != null) {
            countDownView.showReplay();
            countDownView.setNextText(getString(R.string.restart_record));
        }

        _currStatus = FollowStatus.NONE;
    }


    /**
     * 开始跟读
     */
    private void startRecord() {
        // DING_PLAYING is handled by neither tap listener, so taps are ignored while the cue sound
        // plays.
        _currStatus = FollowStatus.DING_PLAYING;
        countDownView.hideView();
        mp3Player.playRaw(R.raw.repeat_read_start_record, new Mp3Player.IPlayCallback() {
            @Override
            public void onFinish(int code, boolean isCompletion) {
                // If the screen is no longer visible when the cue ends, recording never starts.
                if (!isVisible()) return;

                _currStatus = FollowStatus.RECORDING;
                countDownView.startRecordAnim();
                ChapterData.Tree tree = trees.get(bigSubjectIndex);
                // The countdown uses the entry's duration, raised to at least 1 (0 becomes 1).
                // When it runs out, recording stops exactly as the next label does.
                countDownView.startCountDown("", tree.duration >= 1 ? tree.duration : 1, new FollowCountDownView.ICountDownCallback() {
                    @Override
                    public void onFinish() {
                        _currStatus = FollowStatus.EVALING;
                        countDownView.hideView();
                        countDownView.setEvalText(getString(R.string.evaluating));
                        oralEvalHelper.stop();
                    }
                });

                countDownView.setNextText(getString(R.string.finish_record));
                // Evaluation starts with the current entry's sentence as the reference text.
                oralEvalHelper.start(getCurrentEvalText());
            }
        });
    }

    @Override
    protected String getCurrentEvalText() {
        // Valid only while bigSubjectIndex is inside trees, which nextFollow checks before loading
        // an entry.
        return trees.get(bigSubjectIndex).getSentence();
    }

    /**
     * 开始考试
     */
    @Override
    protected void startExam() {
        // With 5 entries, the label reads "5" and the bar's maximum is 5.
        if (progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        totalLabel.setText(String.valueOf(trees.size()));
        totalProgressBar.setMax(trees.size());
        nextFollow();
    }

    /**
     * Shared callback for the model audio. onStop detaches it, and onStart reattaches it when
     * paused.
     */
    private Mp3Player.IPlayCallback playCallback = new Mp3Player.IPlayCallback() {
        @Override
        protected void onError(int eid, String reason) {
            super.onError(eid, reason);
            hideLoadingDialog();
            // PLAY_ERROR keeps the current state. Any other error resets to NONE through
            // onEvalCancel.
            if (eid != Mp3Player.Error.PLAY_ERROR) onEvalCancel();
        }

        @Override
        public void onStart(MediaPlayer mp, int duration, int currentPosition) {
            hideLoadingDialog();
            // The play animation and countdown start only from position zero. A start reported at
            // a later position keeps the existing countdown.
            if (mp.getCurrentPosition() <= 0) {
                countDownView.startPlayAnim();
                countDownView.startCountDown("", duration, null);
            }

            countDownView.setNextText(getString(R.string.start_record));
            _currStatus = FollowStatus.PLAYING;
        }

        @Override
        public void onFinish(int code, boolean isCompletion) {
            // Recording follows the model audio automatically.
            startRecord();
        }
    };

    private void nextFollow() {
        // TEMP marks the transition. If the screen stops in this state, onStop resets it to NONE.
        _currStatus = FollowStatus.TEMP;
        // Past the last entry: redo broadcasts the answers and closes. Otherwise the end sound
        // plays, then the submit screen opens with the book/work, chapter id and chapterData.
        if (bigSubjectIndex >= trees.size()) { // 全部跟读完
            if (isRedo) {
                Params params = Params.obtain();
                params._obj = myAnswerDetailList; //试题列表
                Notification.sendNotification("refresh_answer", params);
                finish();
                return;
            }

            mp3Player.playRaw(R.raw.end_answer, new Mp3Player.IPlayCallback() {
                @Override
                public void onFinish(int code, boolean isCompletion) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("book_or_work", bookOrWork);
                    bundle.putLong("works_chapter_id", works_chapter_id);
                    bundle.putParcelable("chapterData", chapterData);
                    navigateTo(FollowSubmitActivity.class, bundle, _title);
                    finish();
                }
            });
            return;
        }

        startTime = System.currentTimeMillis();
        ChapterData.Tree tree = trees.get(bigSubjectIndex);
        // Index 0 shows "1" and sets the progress to 1.
        currIndexLabel.setText(String.valueOf(bigSubjectIndex + 1));
        totalProgressBar.setProgress(bigSubjectIndex + 1);
        contentLabel.setText(getCurrentEvalText());
        interpretationLabel.setText(tree.interpretation);
        // The loading dialog appears only for a non-blank address. playCallback's onStart or
        // onError hides it.
        if (!DataUtils.isEmptyTrim(tree.getAddress())) {
            showLoadingDialog();
        }

        mp3Player.play(tree.getAddress(), playCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After a completed evaluation, auto mode posts the advance again, guarded by
        // nextFollowPending, while manual mode waits for the buttons. A paused session gets back
        // the callback that onStop detached.
        if (_currStatus == FollowStatus.EVAL_COMPLETE) {
            if (autoFollow) {
                autoDelayNextFollow();
            }
        } else if (_currStatus == FollowStatus.PAUSE) {
            mp3Player.setPlayCallback(playCallback);
        }
    }

    @Override
    protected void onStop() {
        // Detached so that playback events do not drive the UI while stopped.
        mp3Player.setPlayCallback(null);
        if (_currStatus == FollowStatus.PLAYING) {
            mp3Player.pause();
            countDownView.pause();

            countDownView.setNextText(getString(R.string.replay));
            _currStatus = FollowStatus.PAUSE;
        } else if (_currStatus == FollowStatus.RECORDING) {
            countDownView.cancelCountDown();
            oralEvalHelper.setiCancel(this);
            oralEvalHelper.cancel();
        } else if (!VariousParamsUtils.inArray(_currStatus, FollowStatus.EVAL_COMPLETE, FollowStatus.EVALING, FollowStatus.PAUSE)) {
            countDownView.showReplay();
            countDownView.setNextText("");
            _currStatus = FollowStatus.NONE;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once fields are nulled here, the null checks in onEvalComplete and onEvalCancel cover
        // late callbacks.
        ButterKnife.unbind(this);
    }
}
