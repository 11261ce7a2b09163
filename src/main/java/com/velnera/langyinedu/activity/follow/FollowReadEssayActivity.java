/*
 * Runs an essay follow-read exercise. The essay's sentences are shown in a list and played one
 * after another, with the current one highlighted, and then the user records the whole essay in a
 * single take for online oral evaluation. One integer, _currStatus, is shared by the click
 * listeners, the playback callback, the evaluation callbacks and the lifecycle methods, and it
 * decides what each tap or event does. startExam and nextFollow walk the sentences through
 * playCallback, which calls startRecord after the last one. A finished evaluation is scored,
 * stored locally and uploaded; after a short delay the screen either closes or moves on to
 * submission.
 */
package com.velnera.langyinedu.activity.follow;

import android.media.MediaPlayer;
import android.os.Bundle;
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
import com.velnera.langyinedu.db.entity.MyWorkAnswer;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.oraleval.OnlineEval;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.FileHelper;
import com.velnera.langyinedu.helper.Helper;
import com.velnera.langyinedu.helper.L;
import com.velnera.langyinedu.helper.Mp3Player;
import com.velnera.langyinedu.helper.OralEvalHelper;
import com.velnera.langyinedu.net.UploadAudio;
import com.velnera.langyinedu.view.FollowCountDownView;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.VariousParamsUtils;
import com.garvira.lib.utils.notification.Notification;
import com.garvira.lib.utils.notification.Params;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class FollowReadEssayActivity extends FollowBaseActivity {

    // _currStatus values: 0 ready, 1 playing, 2 play paused, 3 record prompt, 4 recording,
    // 5 evaluating, 6 record cancelled, 7 evaluated, 8 loading audio

    public static final int SHOW_SCORE_DURATION = 2000;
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
     * Length of the play countdown, which runs once across all sentences. It is chapterData's play
     * time plus a padding that grows with the sentence count, computed in loadData.
     */
    private int read_aloud_play_time;
    private int read_aloud_record_time;
    /**
     * All sentences, each followed by a newline; the text the single whole-essay recording is
     * evaluated against.
     */
    private String allEvalText;
    private MultiTypeAdapter adapter;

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

    @Override
    protected void initVariables(@Nullable Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);

        setContentView(R.layout.activity_follow_read_essay, "");
        ButterKnife.bind(this);

        // The status icon acts by state. In NONE it starts over from the first sentence. In
        // PLAYING it pauses both playback and countdown. In PAUSE it resumes them. In RECORDING it
        // cancels the evaluation. Any other state ignores the tap.
        countDownView.setStatusIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (_currStatus) {
                    case FollowStatus.NONE:
                        bigSubjectIndex = 0;
                        startExam();
                        break;
                    case FollowStatus.PLAYING:
                        mp3Player.pause();
                        countDownView.pause();
                        countDownView.setNextText(getString(R.string.replay));
                        _currStatus = FollowStatus.PAUSE;
                        break;
                    case FollowStatus.PAUSE:
                        mp3Player.play();
                        countDownView.continues();
                        countDownView.setNextText(getString(R.string.start_record));
                        _currStatus = FollowStatus.PLAYING;
                        break;
                    case FollowStatus.RECORDING:
                        // The status is set before cancelling, and this activity is registered to
                        // receive the cancel result, which resets the buttons.
                        _currStatus = FollowStatus.CANCEL_EVALING;
                        countDownView.cancelCountDown();
                        oralEvalHelper.setiCancel(FollowReadEssayActivity.this);
                        oralEvalHelper.cancel();
                        break;
                }
            }
        });
        // The next label skips ahead to recording from NONE or PLAYING, restarts from PAUSE, and
        // finishes recording early from RECORDING. Other states, such as TEMP while audio loads,
        // ignore the tap.
        countDownView.setNextLabelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (_currStatus) {
                    case FollowStatus.NONE:
                        startRecord();
                        break;
                    case FollowStatus.PLAYING:
                        mp3Player.reset();
                        startRecord();
                        break;
                    case FollowStatus.PAUSE:
                        // While paused the label reads replay, set when pausing. So this clears
                        // the current highlight and restarts from the first sentence.
                        uncheckFollowItem(bigSubjectIndex);
                        bigSubjectIndex = 0;
                        startExam();
                        break;
                    case FollowStatus.RECORDING:
                        // Recordings under 1000 ms are refused with a toast and recording
                        // continues. For example, a tap at 800 ms leaves the status at RECORDING.
                        if (oralEvalHelper.getRecordedMs() < 1000) {
                            ToastUtil.shortToast(R.string.too_short_record);
                            return;
                        }
                        // These are the same finishing steps the record countdown runs when it
                        // expires in startRecord.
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
        chapterData = getExtras().getParcelable("chapterData");

        type = chapterData.type;
        trees = chapterData.data;
        // Padding in milliseconds, converted by integer division. With 10 sentences, 800 + 9 * 106
        // = 1754 adds 1. With 1 or 2 sentences (800 or 906) it adds 0. At least 3 sentences are
        // needed to reach 1012 and add anything.
        int r_time = 800 + (trees.size() - 1) * 106;
        read_aloud_play_time = chapterData.read_aloud_play_time + r_time / 1000;
        read_aloud_record_time = chapterData.read_aloud_record_time;

        StringBuilder sb = new StringBuilder();
        for (ChapterData.Tree tree : trees) {
            sb.append(tree.getSentence());
            sb.append("\n");
        }
        allEvalText = sb.toString();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);

        // Builds one EssayItem per sentence, all unhighlighted at first. List positions match
        // indices into trees, which bigSubjectIndex relies on.
        adapter.register(EssayItem.class, new EssayViewBinder());
        Items items = new Items();
        for (ChapterData.Tree tree : trees) {
            items.add(new EssayItem(tree.sentence, tree.interpretation, false));
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // A first attempt shows the start animation and plays the intro clip with no callback, so
        // the exam is not started here. A redo loads the earlier answers and starts at once.
        if (!isRedo) {
            view_start_amin = findViewById(R.id.start_amin);
            view_start_amin.setVisibility(View.VISIBLE);
            mp3Player.playRaw(R.raw.start_exe_c96kbps_clip, null);
        } else {
            myAnswerDetailList = findAnswerByTree();
            startExam();
        }
    }

    @Override
    void storeLocalData(final float score, final OralEvalHelper.EvalResult result, final String eval) {
        MyWorkAnswerDetail detail = new MyWorkAnswerDetail();
        // A single detail per chapter, keyed by the first sentence's id. If the list already holds
        // an entry equal to this probe, that entry is updated instead of a new one being added.
        detail.setSubject_id(trees.get(0).id);
        int index = myAnswerDetailList.indexOf(detail);
        if (index >= 0) {
            detail = myAnswerDetailList.get(index);
        } else {
            myAnswerDetailList.add(detail);
        }

        // The previous recording's path is captured before it is overwritten, so the old file can
        // be deleted after the new one is saved.
        String tmp_path = detail.getLocal_path();
        if (bookOrWork == 1) {
            detail.setChapter_id(works_chapter_id);
        } else {
            detail.setWorks_chapter_id(works_chapter_id);
        }
        // A blank evaluation text keeps any earlier answer instead of erasing it.
        if (!DataUtils.isEmptyTrim(eval)) {
            detail.setAnswer(eval);
        }
        detail.setScore(score);
        detail.setLocal_path(result.audioPath);
        detail.setRecord_duration((int) result.duration);
        // The remote path is cleared because the new local recording has not been uploaded yet.
        detail.setPath(null);
        // startTime is reset for every sentence in nextFollow, so this counts from the start of
        // the last sentence's playback.
        detail.setCost_duration((int) (System.currentTimeMillis() - startTime));
        // The id returned by the insert is written back, so a later upload or re-record refers to
        // the stored row.
        detail.setId(DaoHelper.getInstance().getMyWorkAnswerDetailDao().insertOrReplace(detail));

        //****保存本地数据，然后开始上传
        UploadAudio.upload(bookOrWork, detail);

        // Runs after the upload starts and deletes only the replaced recording, not the new one.
        FileHelper.forceDelete(tmp_path);

        if (isRedo) return; //如果是重做，后面不处理

        //****更新作业状态
        MyWorkAnswer answer = DaoHelper.loadMyAnswer(bookOrWork, works_chapter_id);
        // The answer record is created once; an existing record is left unchanged.
        if (answer == null) {
            answer = DaoHelper.createMyAnswer(bookOrWork, works_chapter_id);
            answer.setLastUnanswerBigIndex(trees.size());
            answer.setStatus(12);
            DaoHelper.getInstance().getMyWorkAnswerDao().insert(answer);
        }
    }

    void autoDelayNextFollow() {
        // Delayed by SHOW_SCORE_DURATION so the score can be read. If the screen is not visible
        // when this runs it does nothing, and onStart schedules it again.
        postDelay(new Runnable() {
            @Override
            public void run() {
                if (!isVisible()) {
                    return;
                }
                // A redo broadcasts the updated details and closes. A first attempt plays the end
                // clip and then opens the submit screen with the same chapter extras.
                if (isRedo) {
                    Params params = Params.obtain();
                    params._obj = myAnswerDetailList;
                    Notification.sendNotification("refresh_answer", params);
                    finish();
                } else {
                    mp3Player.playRaw(R.raw.end_answer, new Mp3Player.IPlayCallback() {
                        @Override
                        public void onFinish(int res_id, boolean isPlayComplete) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("book_or_work", bookOrWork);
                            bundle.putLong("works_chapter_id", works_chapter_id);
                            bundle.putParcelable("chapterData", chapterData);
                            navigateTo(FollowSubmitActivity.class, bundle, _title);
                            finish();
                        }
                    });
                }

            }
        }, SHOW_SCORE_DURATION);
    }

    @Override
    protected void onEvalComplete(final OralEvalHelper.EvalResult result, final OnlineEval eval) {
        float score = eval.getTotalScore();
        L.i("eval score => " + score);

        // The score is rounded to the nearest integer, half up; for example, 87.5 becomes 88.
        final int _score = Math.round(score);
        String eval_text = getCurrentEvalText();

        //coloring
        eval_text = Helper.setSentenceColor(eval, eval_text);

        // The coloured text is stored as the answer together with the rounded score and the
        // recording.
        storeLocalData(_score, result, eval_text);

        // UI work is posted to the UI thread. The null check covers a result that arrives after
        // onDestroy has unbound the views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scoreLabel == null) return;
                setScoreText(scoreLabel, _score);
                countDownView.setEvalText(getString(R.string.evaluated));
                _currStatus = FollowStatus.EVAL_COMPLETE;
                autoDelayNextFollow();
            }
        });
    }

    /**
     * After a failed evaluation the status returns to NONE and the label offers to record again.
     */
    @Override
    protected void onEvalError() {
        countDownView.hideView();
        countDownView.setEvalText("");
        countDownView.showReplay();
        countDownView.setNextText(getString(R.string.restart_record));
        _currStatus = FollowStatus.NONE;
    }

    /**
     * countDownView may already be unbound when a cancel arrives late, so it is checked. The
     * status is reset either way.
     */
    @Override
    protected void onEvalCancel() {
        if (countDownView != null) {
            countDownView.showReplay();
            countDownView.setNextText(getString(R.string.restart_record));
        }

        _currStatus = FollowStatus.NONE;
    }

    /**
     * The essay is recorded as a whole, so the highlight is cleared and the list is scrolled back
     * to the top.
     */
    private void startRecord() {
        uncheckFollowItem(bigSubjectIndex);
        recyclerView.scrollToPosition(0);

        // Taps are ignored while the prompt clip plays, because neither listener handles
        // DING_PLAYING.
        _currStatus = FollowStatus.DING_PLAYING;
        countDownView.hideView();

        mp3Player.playRaw(R.raw.repeat_read_start_record, new Mp3Player.IPlayCallback() {
            @Override
            public void onFinish(int res_id, boolean isPlayComplete) {
                // Recording only starts if the screen is still visible when the prompt ends.
                if (!isVisible()) {
                    return;
                }
                _currStatus = FollowStatus.RECORDING;

                countDownView.startRecordAnim();
                // The record countdown lasts at least 1: a configured time of 0 or less becomes 1.
                // When it runs out, recording is stopped as if the user had tapped finish.
                countDownView.startCountDown("", read_aloud_record_time < 1 ? 1 : read_aloud_record_time, new FollowCountDownView.ICountDownCallback() {
                    @Override
                    public void onFinish() {
                        _currStatus = FollowStatus.EVALING;
                        countDownView.hideView();
                        countDownView.setEvalText(getString(R.string.evaluating));
                        oralEvalHelper.stop();
                    }
                });
                countDownView.setNextText(getString(R.string.finish_record));

                //开始在线测评
                oralEvalHelper.start(getCurrentEvalText());
            }
        });
    }

    @Override
    protected String getCurrentEvalText() {
        return allEvalText;
    }

    /**
     * Shows the list and progress bar, sets the total to the sentence count, and plays from the
     * current bigSubjectIndex. Callers reset that index to 0 before a fresh start.
     */
    @Override
    protected void startExam() {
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
        // TEMP blocks both buttons while the sentence loads, until onStart or onError in
        // playCallback sets a handled status.
        _currStatus = FollowStatus.TEMP;

        startTime = System.currentTimeMillis();
        // Progress is shown one-based; index 0 displays 1 of N.
        currIndexLabel.setText(String.valueOf(bigSubjectIndex + 1));
        totalProgressBar.setProgress(bigSubjectIndex + 1);

        // Clears the previous sentence's highlight; on the first sentence this is -1, which
        // uncheckFollowItem ignores.
        uncheckFollowItem(bigSubjectIndex - 1);
        checkCurrentFollowItem();

        ChapterData.Tree tree = trees.get(bigSubjectIndex);
        // The loading dialog appears only when there is an address to load. Playback is attempted
        // either way, and playCallback hides the dialog on start or error.
        if (!DataUtils.isEmptyTrim(tree.getAddress())) {
            showLoadingDialog();
        }
        mp3Player.play(tree.getAddress(), playCallback);
    }

    /**
     * Shared by every sentence's playback and detached in onStop. onFinish advances to the next
     * sentence or, after the last, goes to recording.
     */
    private Mp3Player.IPlayCallback playCallback = new Mp3Player.IPlayCallback() {
        @Override
        protected void onError(int error, String msg) {
            // An error hides the dialog. Unless a completion follows (PLAY_ERROR), it returns to
            // status 0 so the user can retry or record.
            super.onError(error, msg);
            hideLoadingDialog();
            if (error == Mp3Player.Error.PLAY_ERROR) return;
            countDownView.cancelCountDown();
            uncheckFollowItem(bigSubjectIndex);
            countDownView.showReplay();
            countDownView.setNextText(getString(R.string.start_record));
            _currStatus = FollowStatus.NONE;
        }

        @Override
        public void onStart(MediaPlayer mp, int startTime, int bufferMillis) {
            hideLoadingDialog();
            
            // The play countdown and animation start only when the first sentence begins at
            // position 0, so one countdown spans the whole essay.
            if (mp.getCurrentPosition() <= 0 && bigSubjectIndex == 0) {
                countDownView.startPlayAnim();
                countDownView.startCountDown("", read_aloud_play_time, null);
            }
            countDownView.setNextText(getString(R.string.start_record));
            _currStatus = FollowStatus.PLAYING;
        }

        @Override
        public void onFinish(int position, boolean g) {
            // The last index is trees.size() - 1. For example, with 5 sentences, finishing index 4
            // starts recording, while finishing index 3 plays index 4.
            if (bigSubjectIndex >= trees.size() - 1) {
                //全部读完了
                startRecord();
            } else {
                bigSubjectIndex++;
                nextFollow();
            }
        }
    };

    /**
     * Highlights the current sentence and scrolls to it. Out-of-range indices are ignored.
     */
    void checkCurrentFollowItem() {
        if (bigSubjectIndex >= 0 && bigSubjectIndex < adapter.getItemCount()) {
            EssayItem item = (EssayItem) adapter.getItems().get(bigSubjectIndex);
            item.setFlag(true);
            adapter.notifyItemChanged(bigSubjectIndex);
            recyclerView.scrollToPosition(bigSubjectIndex);
        }
    }

    /**
     * Out-of-range positions, such as -1, are ignored, so callers need not check.
     */
    void uncheckFollowItem(int position) {
        if (position >= 0 && position < adapter.getItemCount()) {
            EssayItem item = (EssayItem) adapter.getItems().get(position);
            item.setFlag(false);
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Re-arms the delayed step if evaluation finished while the screen was hidden. A paused player
     * gets playCallback back, since onStop detached it.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (_currStatus == FollowStatus.EVAL_COMPLETE) {
            autoDelayNextFollow();
        } else if (_currStatus == FollowStatus.PAUSE) {
            //需要恢复播放回调
            mp3Player.setPlayCallback(playCallback);
        }

    }

    @Override
    protected void onStop() {
        // Detaches playback events so none reach the stopped screen.
        mp3Player.setPlayCallback(null);

        if (_currStatus == FollowStatus.PLAYING) {
            //暂停播放
            mp3Player.pause();
            countDownView.pause();
            countDownView.setNextText(getString(R.string.replay));
            _currStatus = FollowStatus.PAUSE;
        } else if (_currStatus == FollowStatus.RECORDING) {
            //取消测评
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

        // Clears the bound views after super.onDestroy. Callbacks arriving later must check for
        // null, as onEvalComplete and onEvalCancel do.
        ButterKnife.unbind(this);
    }
}
