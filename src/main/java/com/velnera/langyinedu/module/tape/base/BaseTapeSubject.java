/*
 * Drives one tape-exam question group through a chain of callbacks. init speaks the group stem.
 * Each leaf then passes through a read countdown, its tape audio, its question audio, a ready
 * countdown and an answer phase. That phase either records the voice for oral evaluation or runs a
 * timed written answer. Subclasses choose how leaves are shown and when the next one starts,
 * through showLeaf, onPreInit, onInit, nextSubject and recordAnswer. Each step starts the next
 * from a player, countdown or speech callback, and results go into the shared answer list.
 */
package com.velnera.langyinedu.module.tape.base;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velnera.App;
import cn.com.velnera.dailog.ProgressDialog;
import cn.com.velnera.util.StringUtil;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.view.ChoiceQuestionView;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.activity.TapeActivity;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.oraleval.OnlineEval;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.Helper;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.helper.JsonUtils;
import com.velnera.langyinedu.helper.L;
import com.velnera.langyinedu.helper.Mp3Player;
import com.velnera.langyinedu.helper.OralEvalHelper;
import com.velnera.langyinedu.net.UploadAudio;
import com.velnera.langyinedu.helper.SpeechSynthesizerHelper;
import com.velnera.langyinedu.view.CountDownView;
import com.garvira.lib.ui.UIAlert;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.notification.Notification;
import com.tencent.bugly.crashreport.CrashReport;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.util.List;

public abstract class BaseTapeSubject implements ChoiceQuestionView.ChoiceQuestionCallBack {
    /**
     * Step codes for nextStep. START_ANSWER is never dispatched as it is; nextStep turns it into
     * RECORD_START or WRITE_ANSWER according to recordAnswer().
     */
    protected static final int RECORD_START = 0;
    protected static final int RECORD_END = 1;
    protected static final int START_ANSWER = 2;
    protected static final int WRITE_ANSWER = 3;
    protected static final int END_ANSWER = 4;
    /**
     * Delay in milliseconds between stopping the evaluator and playing the end-of-recording cue.
     */
    private static final int durationWait = 500;
    /**
     * Both helpers come from getInstance, so every subject shares the same synthesizer and
     * evaluator, and startRecord replaces the evaluator callback each time it runs.
     */
    final SpeechSynthesizerHelper speechHelper = SpeechSynthesizerHelper.getInstance();
    private final OralEvalHelper oralEvalHelper = OralEvalHelper.getInstance();
    protected TapeActivity context;
    protected Mp3Player mp3Player;
    protected LinearLayout subjectLayout;
    protected CountDownView countDownView;
    protected ChapterData.Tree _tree;
    protected ChapterData.Tree _leaf;
    /**
     * -1 means no leaf is selected yet; previewLeaf and a subclass onPreInit increment it before
     * reading the child list.
     */
    protected int _leafIndex = -1;
    protected long works_chapter_id;
    /**
     * Shared answer list, changed in place by setLocalData and onChoiceQuestionData. It must be
     * set before either runs, or their indexOf call throws on a null list.
     */
    protected List<MyWorkAnswerDetail> myAnswerDetailList;
    private int bookOrWork;
    private TextView bigStemLabel;
    /**
     * Counts how many of a recorded leaf's two completion signals have arrived; syncNextSubject
     * reads and changes it only while holding lock.
     */
    private volatile int step = 0;
    private final Object lock = new Object();

    protected BaseTapeSubject(Context context, TextView bigStemLabel, LinearLayout subjectLayout, CountDownView countDownView, ChapterData.Tree _tree) {
        // Because of this cast, the context must be a TapeActivity, otherwise construction throws
        // ClassCastException.
        this.context = (TapeActivity) context;
        this.bigStemLabel = bigStemLabel;
        this.subjectLayout = subjectLayout;
        this.countDownView = countDownView;
        this._tree = _tree;
    }

    public void setMp3Player(Mp3Player mp3Player) {
        this.mp3Player = mp3Player;
    }

    public void setWorks_chapter_id(long works_chapter_id) {
        this.works_chapter_id = works_chapter_id;
    }

    public void setBookOrWork(int bookOrWork) {
        this.bookOrWork = bookOrWork;
    }

    public void setMyAnswerDetailList(List<MyWorkAnswerDetail> answerDetailList) {
        this.myAnswerDetailList = answerDetailList;
    }

    void previewLeaf() {
        // The index advances before the bounds check. After the last leaf it stays one past the
        // end, and the section only sends the next_tape_subject notification.
        _leafIndex++;
        if (_leafIndex >= _tree.getChilds().size()) {
            Notification.sendNotification("next_tape_subject");
            return;
        }
        _leaf = (ChapterData.Tree) _tree.getChilds().get(_leafIndex);
        // showLeaf lets the subclass draw the leaf before readyOrRead(false) starts its read
        // countdown.
        showLeaf();
        readyOrRead(false);
    }

    protected abstract void showLeaf();

    protected abstract void onInit();

    protected void onPreInit() {
    }

    protected abstract void nextSubject();

    /**
     * One method serves both countdowns. false uses the leaf's read seconds and read icon and
     * leads to playTape. true uses its ready seconds and ready icon and leads to startAnswer.
     */
    protected void readyOrRead(final boolean isReady) {
        String tipTitle = isReady ? "准备时间" : "阅题时间";
        countDownView.startCountDown(tipTitle, isReady ? _leaf.getReady_sec() : _leaf.getRead_sec(), new CountDownView.ICountDownCallback() {
            @Override
            protected void onStart() {
                countDownView.setNextText("下一步");
                if (isReady) {
                    countDownView.showReadyIcon();
                } else {
                    countDownView.showReadReadyIcon();
                }
            }

            @Override
            public void onFinish() {
                onPostReadyOrRead(isReady);
            }
        });
    }

    protected void onPostReadyOrRead(boolean isReady) {
        if (!isReady) {
            playTape();
        } else {
            startAnswer();
        }
    }

    /**
     * Plays the leaf's tape audio play_times times. The dialog covers loading and is hidden on
     * start, finish and error. An error only hides the dialog, so the chain does not go on from
     * there.
     */
    protected void playTape() {
        ProgressDialog.getInstance(context).showDialog();
        mp3Player.play(_leaf.getAudio().play_times, _leaf.getAudio().address, new Mp3Player.IPlayCallback() {
            @Override
            public void onStart(MediaPlayer mp, int duration, int playTimes) {
                ProgressDialog.getInstance(context).hideDialog();
                // Only the first pass hides the next label; a repeat pass restarts the countdown
                // with the repeat title and that pass's duration.
                if (playTimes == 1) {
                    countDownView.hideNextLabel();
                    countDownView.startCountDown("正在播放原音\n", duration, null);
                    countDownView.startPlayAnim();
                } else {
                    countDownView.startCountDown("再一遍播放原音\n", duration, null);
                    countDownView.startPlayAnim();
                }
            }

            @Override
            public void onFinish(int total, boolean finish) {
                ProgressDialog.getInstance(context).hideDialog();
                onPostPlayTape();
            }

            @Override
            protected void onError(int code, String reason) {
                super.onError(code, reason);
                ProgressDialog.getInstance(context).hideDialog();
            }
        });
    }

    protected void onPostPlayTape() {
        playQuestion();
    }

    /**
     * Reads the current leaf once and plays its read_path audio read_times times. When playback
     * finishes, onPostPlayQuestion starts the ready countdown.
     */
    protected void playQuestion() {
        final ChapterData.Tree tree = _leaf;
        ProgressDialog.getInstance(context).showDialog();
        mp3Player.play(tree.getRead_times(), tree.getRead_path(), new Mp3Player.IPlayCallback() {
            @Override
            public void onStart(MediaPlayer mp, int duration, int playTimes) {
                ProgressDialog.getInstance(context).hideDialog();
                if (playTimes == 1) {
                    countDownView.startCountDown("正在播放原音\n", duration, null);
                    countDownView.startPlayAnim();
                    countDownView.hideNextLabel();
                } else {
                    countDownView.startCountDown("再一遍播放原音\n", duration, null);
                    countDownView.startPlayAnim();
                }
            }

            @Override
            public void onFinish(int total, boolean finish) {
                ProgressDialog.getInstance(context).hideDialog();
                onPostPlayQuestion();
            }

            @Override
            protected void onError(int code, String reason) {
                super.onError(code, reason);
                ProgressDialog.getInstance(context).hideDialog();
            }
        });
    }

    protected void onPostPlayQuestion() {
        readyOrRead(true);
    }

    protected abstract boolean recordAnswer();

    protected void startAnswer() {
        nextStep(START_ANSWER);
    }

    /**
     * A non-empty stem goes on its own line before the tree stem; an empty or null one leaves just
     * the tree stem. Tags are stripped before the text is shown and spoken.
     */
    public void init(String stem) {
        stem = TextUtils.isEmpty(stem) ? _tree.getStem() : stem + "\n" + _tree.getStem();
        stem = HtmlUtils.stripTag(stem);
        bigStemLabel.setText(stem);
        bigStemLabel.setTextColor(Color.BLACK);
        bigStemLabel.setBackgroundColor(0x00ffffff);
        bigStemLabel.setVisibility(View.VISIBLE);
        // Cleared before onPreInit, so a subclass can place its first leaf view while the stem is
        // being read.
        subjectLayout.removeAllViews();

        onPreInit();

        ProgressDialog.getInstance(context).showDialog();
        // The spoken stem gates the section: onInit runs only from onFinish or from the delayed
        // retry in onError.
        speechHelper.playText(stem, new SpeechSynthesizerHelper.IPlayCallback() {
            @Override
            protected void onStart(int type, int duration) {
                ProgressDialog.getInstance(context).hideDialog();
                countDownView.startPlayAnim();
                countDownView.setNextText("下一步");
                countDownView.startCountDown("正在播放原音\n", duration, null);
            }

            @Override
            protected void onFinish(int code, boolean isMaxLoop) {
                bigStemLabel.setTextColor(0xff999999);
                bigStemLabel.setBackgroundColor(context.getResources().getColor(R.color.gray_2));
                bigStemLabel.setVisibility(View.GONE);
                countDownView.hideView();
                onInit();
            }

            @Override
            protected void onError(final int code, final String reason) {
                ProgressDialog.getInstance(context).hideDialog();
                ToastUtil.shortToast(App.getContext().getString(R.string.tape_speech_fail));
                L.e("网络不好，语音合成失败\n[code=>" + code + ", reason=>" + reason + "]");
                // After a synthesis failure the section still goes on after 3000 ms, but only if
                // the activity is visible at that moment. Unlike onFinish, this path greys the
                // label but leaves it visible and does not hide the countdown.
                context.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (context.isVisible()) {
                            bigStemLabel.setTextColor(0xff999999);
                            bigStemLabel.setBackgroundColor(context.getResources().getColor(R.color.gray_2));
                            onInit();
                        }
                    }
                }, 3000L);
                CrashReport.postCatchedException(new Throwable("网络不好，语音合成失败\n[code=>" + code + ", reason=>" + reason + "]"));
            }
        });
    }

    /**
     * The parameter named step shadows the field, so this method never touches the syncNextSubject
     * counter. Example: with recordAnswer() true, nextStep(START_ANSWER) becomes RECORD_START and
     * starts recording; with false it becomes WRITE_ANSWER.
     */
    private void nextStep(int step) {
        if (step == START_ANSWER) {
            if (recordAnswer()) step = RECORD_START;
            else step = WRITE_ANSWER;
        }
        switch (step) {
            case RECORD_START:
                startRecord();
                break;
            case RECORD_END:
                endRecord();
                break;
            case WRITE_ANSWER:
                // Written path: a cue, then onStartAnswer, then a countdown of the leaf's
                // answen_sec. When it ends, END_ANSWER plays the closing cue and calls nextSubject
                // directly, without the two-signal sync.
                mp3Player.playRaw(R.raw.start_answer, new Mp3Player.IPlayCallback() {
                    @Override
                    public void onStart(MediaPlayer mp, int duration, int playTimes) {
                        countDownView.hideView();
                        countDownView.startPlayAnim();
                    }

                    @Override
                    public void onFinish(int total, boolean finish) {
                        onStartAnswer();
                        countDownView.startCountDown("答题时间", _leaf.getAnswen_sec(), new CountDownView.ICountDownCallback() {
                            @Override
                            public void onFinish() {
                                nextStep(END_ANSWER);
                            }
                        });
                        countDownView.startAnswerAnim();
                        countDownView.setNextText("下一题");
                    }
                });
                break;
            case END_ANSWER:
                mp3Player.playRaw(R.raw.end_answer, new Mp3Player.IPlayCallback() {
                    @Override
                    public void onStart(MediaPlayer mp, int duration, int playTimes) {
                        countDownView.hideView();
                        countDownView.startPlayAnim();
                    }

                    @Override
                    public void onFinish(int total, boolean finish) {
                        nextSubject();
                    }
                });
                break;
        }
    }

    protected void onStartAnswer() {
    }

    /**
     * Stops the evaluator, then plays the end cue durationWait (500 ms) later. The end cue
     * finishing and the evaluation result each feed syncNextSubject.
     */
    private void endRecord() {
        oralEvalHelper.stop();
        context.postDelay(new Runnable() {
            @Override
            public void run() {
                playEnd();
            }
        }, durationWait);
    }

    private void playEnd() {
        mp3Player.playRaw(R.raw.end_audio, new Mp3Player.IPlayCallback() {
            @Override
            public void onStart(MediaPlayer mp, int duration, int playTimes) {
                countDownView.hideView();
                countDownView.startPlayAnim();
            }

            @Override
            public void onFinish(int total, boolean finish) {
                syncNextSubject();
            }
        });
    }

    private void startRecord() {
        // The callback is installed before the start cue, so it is in place by the time the
        // evaluator starts below. It reads _leaf when a result arrives, not when recording began.
        oralEvalHelper.setCallback(new OralEvalHelper.IOralEvalCallback() {
            @Override
            public void onStop(OralEvalHelper.EvalResult evalResult) {
                final OnlineEval eval = JsonUtils.fromJson(evalResult.result, OnlineEval.class);

                float score = eval.getTotalScore();
                String sentence = "";
                // For subject_type 7, the stripped eval_grammar text is coloured from the
                // evaluation and later stored as the answer; other types keep an empty sentence.
                if (_leaf.subject_type == 7) {
                    sentence = HtmlUtils.stripTag(_leaf.eval_grammar);
                    sentence = Helper.setSentenceColor(eval, sentence);
                }

                L.i("eval score => " + score);

                // Treats the evaluation total as a percentage of the leaf's score. Example: a
                // total of 80 on a leaf worth 5 gives 80 * 5 / 100 = 4.0, which then goes through
                // DataUtils.roundUp2Bit.
                float answerScore = score * _leaf.score / 100f;
                answerScore = DataUtils.roundUp2Bit(answerScore);
                L.w("eval.scoreFloat=>" + answerScore);

                // The answer is saved before the switch to the UI thread; only the sync call runs
                // there.
                setLocalData(answerScore, evalResult, sentence);

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        syncNextSubject();
                    }
                });
            }

            @Override
            public void onError(IOralEvalSDK sdk, final SDKError error, IOralEvalSDK.OfflineSDKError offlineError, OralEvalHelper.EvalResult evalResult) {
                // Offline answers and unreadable results still count. They store the fixed offline
                // score with the recorded audio and an empty sentence, then act as the result
                // signal.
                if (error.errno == OralEvalHelper.ErrorCode.OFFLINE_ANSWER || error.errno == OralEvalHelper.ErrorCode.READ_RESULT_FAIL) {
                    setLocalData(UploadAudio.FREE_ANSWER_OFFLINE_SCORE, evalResult, "");
                }
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error.errno == OralEvalHelper.ErrorCode.OFFLINE_ANSWER || error.errno == OralEvalHelper.ErrorCode.READ_RESULT_FAIL) {
                            syncNextSubject();
                        } else {
                            // Any other error leaves the leaf unfinished because syncNextSubject
                            // is not called. If the activity is visible, the countdown is hidden
                            // and either the record-permission warning (RECORD_FAIL) or an alert
                            // with the error is shown.
                            if (!context.isVisible()) return;
                            countDownView.hideView();
                            if (error.errno != OralEvalHelper.ErrorCode.RECORD_FAIL) {
                                UIAlert.alertPrompt(context, "评测出错" + error.toString());
                            } else {
                                context.alertRecordPermissionWarn();
                            }
                        }
                    }
                });
            }
        });
        // The start cue plays first. Only when it finishes do onStartAnswer, evaluation of
        // eval_grammar and the recording countdown begin; the countdown ending sends RECORD_END.
        mp3Player.playRaw(R.raw.start_audio, new Mp3Player.IPlayCallback() {
            @Override
            public void onStart(MediaPlayer mp, int duration, int playTimes) {
                countDownView.hideView();
                countDownView.startPlayAnim();
            }

            @Override
            public void onFinish(int total, boolean finish) {
                onStartAnswer();
                oralEvalHelper.start(_leaf.eval_grammar);
                countDownView.startCountDown("录音时间\n", _leaf.getAnswen_sec(), new CountDownView.ICountDownCallback() {
                    @Override
                    public void onFinish() {
                        nextStep(RECORD_END);
                    }
                });
                countDownView.startRecordAnim();
                countDownView.setNextText("完成录音");
            }
        });
    }

    private void setLocalData(float score, OralEvalHelper.EvalResult evalResult, String sentence) {
        // Looks up an existing entry by passing a detail built from the leaf id to indexOf, so a
        // re-recorded leaf updates its entry through MyWorkAnswerDetail equality. Otherwise the
        // new detail is appended.
        MyWorkAnswerDetail answerDetail = new MyWorkAnswerDetail(_leaf.id);
        int index = myAnswerDetailList.indexOf(answerDetail);
        if (index >= 0) {
            answerDetail = myAnswerDetailList.get(index);
        } else {
            myAnswerDetailList.add(answerDetail);
        }
        // The previous local recording path is kept as old_local_path before the new audio path
        // replaces it, and path is cleared to null.
        answerDetail.setOld_local_path(answerDetail.getLocal_path());
        answerDetail.setLocal_path(evalResult.audioPath);
        answerDetail.setRecord_duration((int) evalResult.duration);
        answerDetail.setPath(null);
        answerDetail.setScore(score);

        // Only subject_type 7 overwrites the answer, so other types keep whatever answer the entry
        // already held.
        if (_leaf.subject_type == 7) {
            answerDetail.setAnswer(sentence);
        }
    }

    @Override
    public void onChoiceQuestionData(List<String> data) {
        // Uses the same lookup as setLocalData, then replaces the answer with
        // StringUtil.listToString of the selected strings and an empty separator argument.
        MyWorkAnswerDetail answerDetail = new MyWorkAnswerDetail(_leaf.id);
        int index = myAnswerDetailList.indexOf(answerDetail);
        if (index >= 0) {
            answerDetail = myAnswerDetailList.get(index);
        } else {
            myAnswerDetailList.add(answerDetail);
        }
        answerDetail.setAnswer(StringUtil.listToString(data, ""));
    }

    // Moves on only after the second of two calls (evaluation result and end audio)
    private void syncNextSubject() {
        // Example: the end cue finishes first and step goes from 0 to 1, so nothing happens. The
        // evaluation result then takes it to 2, it resets to 0 and nextSubject runs. The reset
        // happens even when the activity is not visible, and then no leaf follows.
        boolean flag = false;
        synchronized (lock) {
            step++;
            if (step >= 2) {
                flag = true;
                step = 0;
            }
        }
        if (flag && context.isVisible()) {
            nextSubject();
        }
    }

}
