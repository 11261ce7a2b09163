/*
 * Shows the history of a word read-along exercise: a header with the score, word count and time
 * spent, and a list in which each row shows a word, its interpretation, a whole-number score and a
 * control that replays the student's recording. Playback goes through the shared Mp3Player
 * singleton, so starting one row stops any other, and onPause finishes and releases it. A redo
 * button appears only when bookOrWork is 2 and deadline is exactly 1, and rows with more than one
 * attempt link to their own redo history.
 */
package com.velnera.langyinedu.activity.history;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.velnera.App;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.xutils.DateUtil;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.Mp3Player;
import com.velnera.langyinedu.view.DelayClickDelegate;
import com.velnera.langyinedu.view.SameDelayClickDelegate;
import com.garvira.lib.ui.HolderAdapter;
import com.garvira.lib.utils.DataUtils;

public class WordHistoryActivity extends SubjectHistoryActivity {
    Iadapter adapter;
    ListView mListView;

    @Override
    protected void initVariables(@Nullable Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        setContentView(R.layout.activity_word_history, "单词跟读历史");
        mListView = findViewById(R.id.listview1);
        if (bookOrWork == 2 &&
                chapterData.deadline == 1) {
            View btn_redo = findViewById(R.id.btn_redo);
            btn_redo.setVisibility(View.VISIBLE);
            btn_redo.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoRedoExam();
                }
            },1500));
        }
    }

    @Override
    protected void loadData() {
        setDataView();
    }

    private void setDataView() {
        if (DataUtils.isEmpty(trees)) {
            ToastUtil.shortToast(R.string.recycler_swipe_data_empty);
            return;
        }
        ((TextView) findViewById(R.id.my_answer_score)).setText(String.valueOf(chapterData.score));
        ((TextView) findViewById(R.id.count)).setText(String.valueOf(trees.size()));
        ((TextView) findViewById(R.id.answer_time)).setText(DateUtil.formatTime(chapterData.cost_time * 1000));
        // The adapter keeps this activity so that row links can open redo history, and it keeps
        // bookOrWork to decide whether those links are shown.
        adapter = new Iadapter(this, bookOrWork);
        adapter.setData(trees);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing and then releasing the shared player stops any row playback when the activity
        // is paused.
        Mp3Player.getInstance().finish();
        Mp3Player.getInstance().release();
    }

    static class Iadapter extends HolderAdapter<ChapterData.Tree> {
        WordHistoryActivity activity;
        int bookOrWork;

        Iadapter(WordHistoryActivity activity, int bookOrWork) {
            super(R.layout.list_item_follow_word_history);
            this.activity = activity;
            this.bookOrWork = bookOrWork;
        }

        @Override
        protected void onRecycler(final ViewHolder holder, final ChapterData.Tree tree, int position) {
            holder.setText(R.id.content, tree.getWord());
            holder.setText(R.id.interpretation, tree.interpretation);
            // The cast drops any fractional part, so a score of 87.6 is shown as 87分.
            holder.setText(R.id.score, ((int) tree.getAnswered().score) + "分");
            // Rows are recycled, so a row without a recording clears its click listener rather
            // than keep one bound to a previous word.
            if (!DataUtils.isEmptyTrim(tree.getAnswered().path)) {
                holder.$(R.id.ll_play).setOnClickListener(new View.OnClickListener() {
                    // Guard for each listener: further taps are ignored until onFinish sets it
                    // back, so a row cannot restart its own playback midway.
                    boolean _clickable = true;

                    @Override
                    public void onClick(View v) {
                        if (!_clickable)
                            return;
                        _clickable = false;

                        // Finishing first stops whatever the shared player was playing, such as
                        // another row's recording.
                        Mp3Player.getInstance().finish();
                        Mp3Player.getInstance().play(tree.getAnswered().path, new Mp3Player.IPlayCallback() {
                            @Override
                            public void onStart(MediaPlayer mediaPlayer, int duration, int time) {
                                // The control's background is cast to an AnimationDrawable, and
                                // its animation runs while playback is active.
                                final View control = holder.$(R.id.control);
                                AnimationDrawable drawable = (AnimationDrawable) control.getBackground();
                                drawable.start();
                            }

                            @Override
                            public void onFinish(int filetag, boolean success) {
                                _clickable = true;

                                final View control = holder.$(R.id.control);
                                AnimationDrawable drawable = (AnimationDrawable) control.getBackground();
                                // Resetting to frame 0 before stopping leaves the icon on its
                                // first frame, and clearing the callback detaches this row from
                                // the shared player.
                                drawable.selectDrawable(0);
                                drawable.stop();

                                Mp3Player.getInstance().setPlayCallback(null);
                            }
                        });
                    }
                });
            } else {
                holder.$(R.id.ll_play).setOnClickListener(null);
            }
            // The redo-history label is hidden in the else branch, so a recycled row does not show
            // a previous word's label.
            if (bookOrWork == 2 && tree.getAnswered().redo_total > 1) {
                TextView tv = holder.$(R.id.label_redo_total);
                tv.setVisibility(View.VISIBLE);
                tv.setText(App.getContext().getString(R.string.redo_history, tree.getAnswered().redo_total));
                tv.setOnClickListener(new SameDelayClickDelegate(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.gotoRedoHistory(tree.id);
                    }
                }));
            } else {
                holder.$(R.id.label_redo_total).setVisibility(View.GONE);
            }
        }
    }
}
