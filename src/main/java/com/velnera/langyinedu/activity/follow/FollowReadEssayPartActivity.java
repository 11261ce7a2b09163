/*
 * Runs a sentence-by-sentence follow-read exercise over an essay chapter. loadData builds one list
 * item per sentence and may resume at the last unanswered index. startExam shows the progress and
 * calls nextFollow, which highlights the current sentence and plays its original audio through
 * playCallback. When playback ends, startRecord plays a cue and records against a countdown, and
 * onEvalComplete colours the sentence, shows the score and advances after SHOW_SCORE_DURATION. The
 * shared _currStatus field decides what both countdown-view buttons and the lifecycle callbacks
 * do.
 */
package com.velnera.langyinedu.activity.follow;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.velnera.multitype.EssayItem;
import cn.com.velnera.multitype.EssayViewBinder;
import cn.com.velnera.util.ToastUtil;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.activity.submit.FollowSubmitActivity;
import com.velnera.langyinedu.activity.submit.WordSubmitActivity;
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

import java.util.Locale;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class FollowReadEssayPartActivity extends FollowBaseActivity {

    /**
     * Milliseconds a score stays on screen before the next sentence starts; the countdown shows it
     * in whole seconds.
     */
    public static final int SHOW_SCORE_DURATION = 3000;

    @Bind(R.id.count_down)
    FollowCountDownView countDownView;
    @Bind(R.id.progress_layout)
    View progressLayout;

    @Bind(R.id.total_progress_label)
    TextView totalLabel;

    @Bind(R.id.curr_progress_label)
    TextView currIndexLabel;

    @Bind(R.id.progress_total)
    ProgressBar totalProgressBar;

    @Bind(R.id.score)
    TextView scoreLabel;

    @Bind(R.id.rv_rssay)
    RecyclerView recyclerView;

    /**
     * Holds one EssayItem per entry of trees, in the same order, so bigSubjectIndex is also the
     * adapter position.
     */
    private MultiTypeAdapter adapter;
    /**
     * Non-null only while the post-score delay runs; cancelEvalCompleteCountDown and the timer's
     * onFinish both clear it.
     */
    CountDownTimer downTimer;

    @Override
    protected void initVariables(@Nullable Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        setContentView(R.layout.activity_follow_read_essay, "");

        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        // The status icon starts the exercise from NONE, toggles pause and resume of the original
        // audio, and cancels an active recording.
        countDownView.setStatusIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (_currStatus) {
                    case FollowStatus.NONE:
                        startExam();
                        break;

                    // 原音播放中
                    case FollowStatus.PLAYING:
                        mp3Player.pause();
                        countDownView.pause();

                        countDownView.setNextText(getString(R.string.replay));
                        _currStatus = FollowStatus.PAUSE;
                        break;

                    // 原音已暂停
                    case FollowStatus.PAUSE:
                        mp3Player.play();
                        countDownView.continues();

                        countDownView.setNextText(getString(R.string.start_record));
                        _currStatus = FollowStatus.PLAYING;
                        break;

                    // 录音中
                    case FollowStatus.RECORDING:
                        _currStatus = FollowStatus.CANCEL_EVALING;
                        countDownView.cancelCountDown();
                        oralEvalHelper.setiCancel(FollowReadEssayPartActivity.this);
                        oralEvalHelper.cancel();
                        break;
                }
            }
        });

        // The next label's action depends on the status: start recording, skip the rest of the
        // original audio, replay, stop recording, or redo the scored sentence.
        countDownView.setNextLabelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (_currStatus) {
                    case FollowStatus.NONE:
                        startRecord();
                        break;

                    // 原音播放中直接开始录音
                    case FollowStatus.PLAYING:
                        // Stops the original audio so it does not run under the recording cue.
                        mp3Player.reset();
                        startRecord();
                        break;

                    case FollowStatus.PAUSE:
                        startExam();
                        break;

                    // 从 录音状态按停止按钮
                    case FollowStatus.RECORDING:
                        // 录音文件长度小于1秒,提示最短限制
                        if (oralEvalHelper.getRecordedMs() < 1000) {
                            ToastUtil.shortToast(R.string.too_short_record);
                            return;
                        }

                        _currStatus = FollowStatus.EVALING;
                        countDownView.hideView();
                        countDownView.setEvalText(getString(R.string.evaluating));
                        oralEvalHelper.stop();
                        break;

                    // 显示分数中，重新跟读当前句
                    case FollowStatus.EVAL_COMPLETE:
                        cancelEvalCompleteCountDown();
                        // nextFollowRunnable increments the index, so stepping it back first
                        // replays the same sentence: index 4 goes to 3 and back to 4.
                        bigSubjectIndex--;
                        nextFollowRunnable.run();
                        break;
                }
            }
        });
    }

    @Override
    protected void loadData() {

        bookOrWork = getExtras().getInt("book_or_work");
        works_chapter_id = getExtras().getLong("works_chapter_id");

        view_start_amin = findViewById(R.id.start_amin);
        view_start_amin.setVisibility(View.VISIBLE);
        mp3Player.playRaw(R.raw.start_exe_c96kbps_clip, null);

        chapterData = getExtras().getParcelable("chapterData");
        type = chapterData.type;
        trees = chapterData.data;

        // A stored answer gives the first unanswered sentence, and nextFollow later starts from
        // there; above 0 the user is told about the earlier attempt.
        MyWorkAnswer answer = DaoHelper.loadMyAnswer(bookOrWork, works_chapter_id);
        if (answer != null) {
            bigSubjectIndex = answer.getLastUnanswerBigIndex();
            if (bigSubjectIndex > 0) {
                showLastRecordTip();
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);

        adapter.register(EssayItem.class, new EssayViewBinder());
        Items items = new Items();
        // Every item starts unflagged; checkCurrentFollowItem flags the one being read.
        for (ChapterData.Tree tree : trees) {
            items.add(new EssayItem(tree.sentence, tree.interpretation, false));
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // 检查是否有评测答案，如果有的则显示
        initSentenceColor();
    }

    void cancelEvalCompleteCountDown() {
        if (downTimer != null) {
            downTimer.cancel();
        }
        downTimer = null;
    }

    void autoDelayNextFollow() {
        // Ticks every second over the 3000 ms window and, when it ends, moves on to the next
        // sentence.
        downTimer = new CountDownTimer(SHOW_SCORE_DURATION, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownView.setProgressText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                downTimer = null;
                countDownView.setProgressText("");
                nextFollowRunnable.run();
            }
        };

        downTimer.start();
    }

    @Override
    protected void onEvalComplete(OralEvalHelper.EvalResult result, OnlineEval eval) {
        // Scoring is stored locally before the UI is touched, so it is saved even if the views are
        // gone.
        float totalScore = eval.getTotalScore();
        L.i("eval score => " + totalScore);

        // Rounds to the nearest whole score: 87.5 becomes 88, 87.4 becomes 87.
        final int scoreInt = Math.round(totalScore);
        String sentence = getCurrentEvalText();
        final String sentenceContent = Helper.setSentenceColor(eval, sentence);
        storeLocalData(scoreInt, result, sentenceContent);

        FollowReadEssayPartActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // unbind in onDestroy nulls the views, so a result that arrives after that point
                // updates nothing on screen.
                if (scoreLabel == null) {
                    return;
                }

                setScoreText(scoreLabel, scoreInt);

                countDownView.setEvalText("");
                countDownView.setNextText(getString(R.string.replay));
                _currStatus = FollowStatus.EVAL_COMPLETE;

                ((EssayItem) adapter.getItems().get(bigSubjectIndex)).setSentence(sentenceContent);
                adapter.notifyItemChanged(bigSubjectIndex);

                autoDelayNextFollow();
            }
        });
    }

    @Override
    protected void onEvalError() {
        // Status returns to NONE, where the next label calls startRecord again for the same
        // sentence.
        countDownView.hideView();
        // 评测失败后显示replay，可以重新录音
        countDownView.setEvalText("");
        countDownView.showReplay();
        countDownView.setNextText(getString(R.string.restart_record));
        _currStatus = FollowStatus.NONE;
    }

    @Override
    protected void onEvalCancel() {
        // 停留在倒计时的界面，可以点击replay继续评测
        if (countDownView != null) {
            countDownView.showReplay();
            countDownView.setNextText(getString(R.string.restart_record));
        }
        _currStatus = FollowStatus.NONE;
    }

    private void startRecord() {
        // While the cue plays, the status matches no case in either click handler, so taps are
        // ignored.
        _currStatus = FollowStatus.DING_PLAYING;
        countDownView.hideView();
        mp3Player.playRaw(R.raw.repeat_read_start_record, new Mp3Player.IPlayCallback() {
            @Override
            public void onFinish(int code, boolean success) {
                // If the screen is no longer visible when the cue ends, recording is not started.
                if (!isVisible()) {
                    return;
                }
                _currStatus = FollowStatus.RECORDING;
                countDownView.startRecordAnim();
                ChapterData.Tree tree = trees.get(bigSubjectIndex);
                // The recording window is the sentence's duration, raised to at least 1 when it is
                // 0 or less.
                countDownView.startCountDown("", tree.duration >= 1 ? tree.duration : 1, new FollowCountDownView.ICountDownCallback() {
                    @Override
                    public void onFinish() {
                        // When time runs out, evaluation starts as with the stop button, but
                        // without the 1000 ms minimum check.
                        _currStatus = FollowStatus.EVALING;
                        countDownView.hideView();
                        countDownView.setEvalText(getString(R.string.evaluating));
                        oralEvalHelper.stop();
                    }
                });

                countDownView.setNextText(getString(R.string.finish_record));
                // Recording is evaluated against the current sentence's text.
                oralEvalHelper.start(getCurrentEvalText());
            }
        });
    }

    @Override
    protected String getCurrentEvalText() {
        // Only valid while bigSubjectIndex is inside trees.
        return trees.get(bigSubjectIndex).getSentence();
    }

    void initSentenceColor() {
        // Answer i overwrites the text of item i, so the answers must follow sentence order and be
        // no more numerous than the items.
        myAnswerDetailList = findAnswerByTree();
        int len = myAnswerDetailList.size();
        for (int i = 0; i < len; i++) {
            ((EssayItem) adapter.getItems().get(i)).setSentence(myAnswerDetailList.get(i).getAnswer());
            adapter.notifyItemChanged(i);
        }
    }


    @Override
    protected void startExam() {
        // Also reached from PAUSE, where nextFollow restarts the current sentence's audio from the
        // beginning.
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        if (progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }

        totalLabel.setText(String.valueOf(trees.size()));
        totalProgressBar.setMax(trees.size());
        nextFollow();
    }


    private void nextFollow() {
        // TEMP matches no case in either click handler, so taps are ignored until playback starts.
        _currStatus = FollowStatus.TEMP;
        // Past the last sentence the exercise is over.
        if (bigSubjectIndex >= trees.size()) {

            // When opened from WordSubmitActivity, the answers are broadcast as "refresh_answer"
            // and the screen just closes instead of showing results.
            if (WordSubmitActivity.class.getName().equals(_fromPage)) {
                Params params = Params.obtain();
                params._obj = myAnswerDetailList;
                Notification.sendNotification("refresh_answer", params);
                finish();
                return;
            }

            mp3Player.playRaw(R.raw.end_answer, new Mp3Player.IPlayCallback() {
                @Override
                public void onFinish(int code, boolean success) {
                    // 跳转至结果页面
                    Bundle extras = new Bundle();
                    extras.putInt("book_or_work", bookOrWork);
                    // Passes the same chapter extras on to the results screen that this screen
                    // received.
                    extras.putLong("works_chapter_id", works_chapter_id);
                    extras.putParcelable("chapterData", chapterData);
                    navigateTo(FollowSubmitActivity.class, extras, _title);
                    finish();
                }
            });
            return;
        }

        startTime = System.currentTimeMillis();
        // Labels are 1-based: index 0 shows as sentence 1 and fills one step of the bar.
        currIndexLabel.setText(String.valueOf(bigSubjectIndex + 1));
        totalProgressBar.setProgress((bigSubjectIndex + 1));

        // At index 0 this is -1, which the range check ignores.
        uncheckFollowItem(bigSubjectIndex - 1);
        checkCurrentFollowItem();
        ChapterData.Tree tree = trees.get(bigSubjectIndex);
        // The loading dialog is shown only when there is an audio address; playCallback's onStart
        // or onError hides it.
        if (!DataUtils.isEmptyTrim(tree.getAddress())) {
            showLoadingDialog();
        }

        mp3Player.play(tree.getAddress(), playCallback);
    }

    void checkCurrentFollowItem() {
        int position = bigSubjectIndex;
        if (position >= 0 && position < adapter.getItemCount()) {
            ((EssayItem) adapter.getItems().get(position)).setFlag(true);
            adapter.notifyItemChanged(position);
            recyclerView.scrollToPosition(position);
        }
    }

    void uncheckFollowItem(int position) {
        if (position >= 0 && position < adapter.getItemCount()) {
            ((EssayItem) adapter.getItems().get(position)).setFlag(false);
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Shared by the post-score timer and the redo action; skipped while the screen is not visible.
     */
    Runnable nextFollowRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isVisible()) {
                return;
            }

            _currStatus = FollowStatus.NONE;
            bigSubjectIndex++;
            countDownView.setEvalText("");
            scoreLabel.setText("");
            nextFollow();
        }
    };


    //播放原音的回调
    private Mp3Player.IPlayCallback playCallback = new Mp3Player.IPlayCallback() {
        @Override
        protected void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            hideLoadingDialog();
            // Errors other than PLAY_ERROR reset the screen as a cancelled evaluation.
            if (errCode != Mp3Player.Error.PLAY_ERROR) onEvalCancel();
        }

        @Override
        public void onStart(MediaPlayer mp, int min, int sec) {
            hideLoadingDialog();
            // The countdown is started only when playback begins at the start; resuming from pause
            // keeps the paused countdown, which continues.
            if (mp.getCurrentPosition() <= 0) {
                countDownView.startPlayAnim();
                countDownView.startCountDown("", min, null);
            }

            countDownView.setNextText(getString(R.string.start_record));
            _currStatus = FollowStatus.PLAYING;
        }

        @Override
        public void onFinish(int code, boolean success) {
            // When the original audio ends, recording starts without a tap.
            startRecord();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // onStop cancels the score delay and detaches playCallback, so they are restored here for
        // the states that need them.
        if (_currStatus == FollowStatus.EVAL_COMPLETE) {
            autoDelayNextFollow();
        } else if (_currStatus == FollowStatus.PAUSE) {
            mp3Player.setPlayCallback(playCallback);
        }
    }

    @Override
    protected void onStop() {
        // Detaches playback callbacks so they do not drive the screen while it is stopped.
        mp3Player.setPlayCallback(null);
        if (_currStatus == FollowStatus.PLAYING) {
            mp3Player.pause();
            countDownView.pause();

            countDownView.setNextText(getString(R.string.replay));
            _currStatus = FollowStatus.PAUSE;
        } else if (_currStatus == FollowStatus.RECORDING) {
            // A recording in progress is cancelled rather than evaluated when the screen stops.
            countDownView.cancelCountDown();
            oralEvalHelper.setiCancel(this);
            oralEvalHelper.cancel();
        } else if (!VariousParamsUtils.inArray(_currStatus, FollowStatus.EVAL_COMPLETE, FollowStatus.EVALING, FollowStatus.PAUSE)) {
            countDownView.showReplay();
            countDownView.setNextText("");
            _currStatus = FollowStatus.NONE;
        }
        // The timer is always cancelled; onStart restarts it if a score was showing.
        cancelEvalCompleteCountDown();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the activity is destroyed.
        ButterKnife.unbind(this);
    }
}
