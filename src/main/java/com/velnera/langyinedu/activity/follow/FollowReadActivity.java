/*
 * Runs a word follow-read drill. For each item in trees it shows the word, phonetic and example,
 * plays the item's audio, then records the learner and sends the recording for oral evaluation.
 * One shared _currStatus value, read by the click listeners, the player and evaluation callbacks
 * and the lifecycle methods, decides what each button press does and whether a late callback may
 * act. bigSubjectIndex is the cursor, and only nextFollowRunnable increments it. When it passes
 * the last item, nextFollow either returns the answers for a redo or moves on to the submit
 * screen.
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
import com.velnera.langyinedu.activity.submit.WordSubmitActivity;
import com.velnera.langyinedu.db.entity.MyWorkAnswer;
import com.velnera.langyinedu.entity.oraleval.OnlineEval;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.L;
import com.velnera.langyinedu.helper.Mp3Player;
import com.velnera.langyinedu.helper.OralEvalHelper;
import com.velnera.langyinedu.view.FollowCountDownView;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.notification.Notification;
import com.garvira.lib.utils.notification.Params;

import java.util.ArrayList;

/**
 * 跟读
 */
public class FollowReadActivity extends FollowBaseActivity {

    /**
     * Delay handed to postDelay between showing a score and moving to the next item in automatic
     * mode.
     */
    public static final int SHOW_SCORE_DURATION = 1000;


    /* UI 控件*/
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
    @Bind(R.id.content)
    TextView contentLabel;
    @Bind(R.id.text_phonetic)
    TextView text_phonetic;
    @Bind(R.id.text_tips)
    TextView text_tips;
    @Bind(R.id.text_example)
    TextView text_example;
    @Bind(R.id.interpretation)
    TextView interpretationLabel;

    /**
     * Only the auto_follow extra of a first attempt can turn this off. A redo returns before that
     * extra is read, so a redo always advances automatically.
     */
    boolean autoFollow = true; //是否自动 连续 跟读

    /**
     * Moves to the next item only when the screen is visible and the current result is in. The
     * status is set to NONE before the index moves, so a second pending run of this runnable
     * returns early and the index advances once per result.
     */
    Runnable nextFollowRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isVisible() || _currStatus != FollowStatus.EVAL_COMPLETE) {
                return;
            }

            _currStatus = FollowStatus.NONE;
            bigSubjectIndex++;
            countDownView.setEvalText("");
            scoreLabel.setText(""); //隐藏分数
            nextFollow();
        }
    };

    @Override
    protected void initVariables(@Nullable Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);


        setContentView(R.layout.activity_follow_read,"");
        // Views must be bound before the listeners below are attached to countDownView.
        ButterKnife.bind(this);

        /*
        * 设置待答题按键监听
        * */
        countDownView.setStatusIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses not listed here, such as TEMP, DING_PLAYING and EVALING, make a press
                // do nothing.
                switch (_currStatus) {
                    case FollowStatus.NONE:  //开始答题
                        startExam();
                        break;
                    case FollowStatus.PLAYING: //重播
                        // Stopping playback leaves the status at NONE, so the next press of this
                        // icon runs startExam, which shows and plays the current item again.
                        mp3Player.reset();//停掉原来的播放
                        countDownView.showReplay();
                        countDownView.setNextText(getString(R.string.start_record));
                        _currStatus = FollowStatus.NONE;
                        break;
                    case FollowStatus.RECORDING: //取消录音
                        // CANCEL_EVALING matches no case in either listener, so presses are
                        // ignored until a callback sets the status back to NONE.
                        _currStatus = FollowStatus.CANCEL_EVALING;;
                        countDownView.cancelCountDown();
                        oralEvalHelper.setiCancel(FollowReadActivity.this);
                        oralEvalHelper.cancel();
                        break;
                }
            }
        });

        /* 设置下一步按键监听*/
        countDownView.setNextLabelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (_currStatus) {
                    case FollowStatus.NONE: //开始录音
                        startRecord();
                        break;
                    case FollowStatus.PLAYING: //播放中 -> 开始录音
                        mp3Player.reset();
                        startRecord();
                        break;
                    case FollowStatus.RECORDING: // 正在 录音中 -> 结束录音
                        // Recordings shorter than 1000 ms are refused and recording goes on. For
                        // example, at 800 ms the toast shows and the status stays RECORDING.
                        if (oralEvalHelper.getRecordedMs() < 1000) {
                            ToastUtil.shortToast(R.string.too_short_record);
                            return;
                        }
                        // EVALING is set before the recorder stops, so further presses are ignored
                        // while the result is pending.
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
        // These extras are read on both paths. The redo path also needs chapter_type and a single
        // tree.
        bookOrWork = getExtras().getInt("book_or_work");
        works_chapter_id = getExtras().getLong("works_chapter_id");
        isRedo = getExtras().getBoolean("isRedo");

        if (isRedo) {
            type = getExtras().getInt("chapter_type");
            trees = new ArrayList<>(1);
            ChapterData.Tree tree = getExtras().getParcelable("bigOrComplexTree");
            trees.add(tree);
            bigSubjectIndex = 0; //跟读重做时 从 0索引 开始
            // The earlier answers are kept so they can be sent back with the refresh_answer
            // notification when the redo ends.
            myAnswerDetailList = findAnswerByTree(); //原答案
            // A redo starts at once, without the intro audio. It returns before the auto_follow
            // extra and any saved progress are read.
            startExam();
            return;
        } else {
            //开始答题音频提示
            view_start_amin = findViewById(R.id.start_amin);
            view_start_amin.setVisibility(View.VISIBLE);
            mp3Player.playRaw(R.raw.start_exe_c96kbps_clip,null);//开始答题
        }

        if (getExtras().containsKey("auto_follow")) {
            autoFollow = getExtras().getBoolean("auto_follow");
        }

        /*首次正常答题 加载正常数据逻辑*/
        chapterData = getExtras().getParcelable("chapterData");
        type = chapterData.type; //作业类型 --
        trees = chapterData.data;  //题目数据

        /*设置上次作答过的大题索引*/
        MyWorkAnswer mwa = DaoHelper.loadMyAnswer(bookOrWork, works_chapter_id);
        if (mwa != null) {
            // Resumes a saved attempt at its first unanswered item. A saved value of 4 starts at
            // the fifth item and shows the resume tip, while 0 starts fresh with no tip.
            bigSubjectIndex = mwa.getLastUnanswerBigIndex();
            if (bigSubjectIndex > 0) {
                showLastRecordTip();
            }
        }
    }


    /**
     * Offers retry and next once a result is in. Retry lowers the index so that the runnable's
     * increment lands on the same item again: index 3 goes to 2 and back to 3. The last argument
     * is true on the final item, for example index 9 of 10 items gives 10 >= 10.
     */
    void manualNextFollow() {
        countDownView.showManualFollow(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 再次跟读
                countDownView.hideManualFollow();
                bigSubjectIndex--;
                nextFollowRunnable.run();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 跟读下一题
                countDownView.hideManualFollow();
                nextFollowRunnable.run();
            }
        }, (bigSubjectIndex + 1) >= trees.size() );

    }


    void autoDelayNextFollow() {
        postDelay(nextFollowRunnable, SHOW_SCORE_DURATION);
    }


    @Override
    protected void onEvalCancel() {
        // The null check covers a callback that arrives after onDestroy has unbound the views; the
        // status is reset either way.
        if (countDownView != null) {
            countDownView.showReplay();
            countDownView.setNextText(getString(R.string.restart_record));
        }
        _currStatus = FollowStatus.NONE;
    }

    @Override
    protected void onEvalError() {
        // Returns to the replay state so the user can record again.
        if (countDownView != null) {
            countDownView.showReplay();
            countDownView.setNextText(getString(R.string.restart_record));
        }
        _currStatus = FollowStatus.NONE;
    }

    private void startRecord() {
        // DING_PLAYING covers the cue sound, so button presses are ignored until recording really
        // starts.
        _currStatus = FollowStatus.DING_PLAYING;
        countDownView.hideView();
        mp3Player.playRaw(R.raw.repeat_read_start_record, new Mp3Player.IPlayCallback() {

			@Override
            public void onFinish(int what, boolean success) {
                // If the screen went away while the cue played, no recording is started.
                if (!isVisible()) {
                    return;
                }
                _currStatus = FollowStatus.RECORDING;
                countDownView.startRecordAnim();

                ChapterData.Tree tree = trees.get(bigSubjectIndex);

                // The item's duration becomes the recording limit, raised to at least 1, so a
                // duration of 0 gives 1.
                countDownView.startCountDown("", tree.duration >= 1 ? tree.duration : 1, new FollowCountDownView.ICountDownCallback() {
					@Override
                    public void onFinish() { //到时自动结束
                        _currStatus = FollowStatus.EVALING;
                        countDownView.hideView();
                        countDownView.setEvalText(getString(R.string.evaluating));
                        oralEvalHelper.stop();
                    }
                });
                countDownView.setNextText(getString(R.string.finish_record));
                // The current word is handed to the evaluator as the text to evaluate.
                oralEvalHelper.start(getCurrentEvalText());
            }
        });
    }


    @Override
    protected void onEvalComplete(OralEvalHelper.EvalResult er, OnlineEval onlineEval) {
        float score = onlineEval.getTotalScore();
        L.i("eval score => " + score);
        // The total score is rounded to the nearest whole number for storing and display, so 72.5
        // becomes 73.
        final int scoreInt = Math.round(score);

        //存储答案
        storeLocalData(scoreInt, er,"");

        // UI changes run on the main thread. The null check covers a result that arrives after the
        // views were unbound.
        runOnUiThread(new Runnable() {
			@Override
            public void run() {
				if(scoreLabel == null){return;}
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
    protected String getCurrentEvalText() {
        // Both the displayed word and the evaluation text come from the item at bigSubjectIndex,
        // so the index must be within trees.
        return trees.get(bigSubjectIndex).getWord();
    }


    /**
     * 开始答题 ：加载数据 界面，播放音频
     */
    @Override
    protected void startExam() {
        if (progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        // The total and the bar maximum come from trees. nextFollow then moves the bar one step
        // for each item.
        totalLabel.setText(String.valueOf(trees.size()));
        totalProgressBar.setMax(trees.size());

        nextFollow();
    }


    private void nextFollow() {
        // TEMP makes both buttons ignore presses while the item's audio is loading.
        _currStatus = FollowStatus.TEMP;
        //答题完成 提示语
        if (bigSubjectIndex >= trees.size()) {
            if(isRedo) { //重做跟读完成，通知刷新答案并关闭
                Params params = Params.obtain();
                params._obj = myAnswerDetailList;
                Notification.sendNotification("refresh_answer", params);
                finish();
            }else{
                mp3Player.playRaw(R.raw.end_answer, new Mp3Player.IPlayCallback() {
                    @Override
                    public void onFinish(int what, boolean success) {
                        Bundle extras = new Bundle();
                        extras.putInt("book_or_work", bookOrWork);
                        extras.putLong("works_chapter_id", works_chapter_id);
                        extras.putParcelable("chapterData",chapterData);
                        navigateTo(WordSubmitActivity.class, extras,_title);
                        finish();
                    }
                });
            }
            return;
        }

        // The start time is reset for each item as it is shown.
        startTime = System.currentTimeMillis();


        ChapterData.Tree tree = trees.get(bigSubjectIndex);

        currIndexLabel.setText(String.valueOf(bigSubjectIndex + 1));
        totalProgressBar.setProgress(bigSubjectIndex + 1);

        contentLabel.setText(getCurrentEvalText());
        text_phonetic.setText(tree.getPhonetic_symbol());
        text_example.setText(tree.getExample());
        interpretationLabel.setText(tree.interpretation);

        if (!DataUtils.isEmptyTrim(tree.getAddress())) { //仅在有 音频地址时 显示等待 加载动画
            showLoadingDialog();
        }
        // playCallback hides the loading dialog when playback starts or fails.
        mp3Player.play(tree.getAddress(), playCallback);
    }


    /**
     * Drives one item's audio. On start it shows a countdown for the clip's length and enables
     * recording, and on finish it starts recording on its own.
     */
    private Mp3Player.IPlayCallback playCallback = new Mp3Player.IPlayCallback() {
        @Override
        protected void onError(int code, String desc) {
            super.onError(code, desc);
            hideLoadingDialog();
            // A PLAY_ERROR only hides the dialog and leaves the status unchanged. Any other error
            // goes back to NONE through onEvalCancel, so the user can retry.
            if (code != Mp3Player.Error.PLAY_ERROR) onEvalCancel();
        }

        @Override
		public void onStart(MediaPlayer player, int duration, int totalPlayCount) {
            hideLoadingDialog();
            countDownView.startPlayAnim();
            countDownView.startCountDown("", duration, null);
            countDownView.setNextText(getString(R.string.start_record));
            _currStatus = FollowStatus.PLAYING;

        }

        @Override
		public void onFinish(int what, boolean success) {
            startRecord(); //播放完自动 录制
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // A result that was on screen when the activity stopped restarts the automatic advance
        // here, because nextFollowRunnable does nothing while the screen is not visible.
        if (_currStatus == FollowStatus.EVAL_COMPLETE && autoFollow) {
            autoDelayNextFollow();
        }
    }

    @Override
    protected void onStop() {
        // The callback is detached before the reset, so the interrupted clip cannot go on to start
        // a recording.
        mp3Player.setPlayCallback(null);
        mp3Player.reset();
        // An active recording is cancelled. A pending or finished evaluation is left alone so its
        // result still counts. Any other status falls back to replay mode at NONE.
        if (_currStatus == FollowStatus.RECORDING) {
            countDownView.cancelCountDown();
            oralEvalHelper.setiCancel(this);
            oralEvalHelper.cancel();
        } else if (_currStatus == FollowStatus.EVAL_COMPLETE || _currStatus == FollowStatus.EVALING) {
            // do nothing
        } else {
            countDownView.showReplay();
            countDownView.setNextText("");
            _currStatus = FollowStatus.NONE;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding sets the view fields to null, which the null checks in onEvalCancel,
        // onEvalError and onEvalComplete rely on.
        ButterKnife.unbind(this);
    }
}
