/*
 * Shows a follow-reading answer sheet and lets the user replay, redo or submit each reading.
 * loadData first calls loadFromDB, which sets isAll from the saved answer's status and attaches
 * each tree's saved answer detail, and then rebuilds the list. When isAll is set the list has one
 * combined row, otherwise one row per tree, followed by an empty text row. SubmitBinder plays a
 * row's local recording through the shared Mp3Player and sends redo taps back to gotoRedo, which
 * opens the essay or the long reader depending on isAll. A "refresh_answer" notification reloads
 * the list, and onPause stops and releases the shared player.
 */
package com.velnera.langyinedu.activity.submit;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import cn.com.velnera.multitype.FollowSubmitItem;
import cn.com.velnera.multitype.MyTextItem;
import cn.com.velnera.multitype.MyTextViewBinder;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.activity.follow.FollowReadEssayActivity;
import com.velnera.langyinedu.activity.follow.FollowReadLongActivity;
import com.velnera.langyinedu.db.entity.MyWorkAnswer;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.exception.NullException;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.Mp3Player;
import com.velnera.langyinedu.view.DelayClickDelegate;
import com.velnera.langyinedu.view.RecyclerBinder;
import com.velnera.langyinedu.view.SameDelayClickDelegate;
import com.velnera.langyinedu.view.ViewHolder;
import com.garvira.lib.utils.notification.Notification;
import com.garvira.lib.utils.notification.Params;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 跟读提交
 */
public class FollowSubmitActivity extends SubmitWorkActivity {
    private MultiTypeAdapter adapter;
    /**
     * Backing list of the adapter, kept as a field so loadData can clear and refill it in place
     * and then notify the adapter.
     */
    private Items items;

    @Override
    protected void initVariables(@Nullable Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        setContentView(R.layout.activity_follow_submit_new, "");
        RecyclerView rv_follow_submit = findViewById(R.id.rv_follow_submit);
        rv_follow_submit.setLayoutManager(new LinearLayoutManager(this));
        // The submit button calls the parent's submit() through DelayClickDelegate, given the
        // parent's DELAY_SUBMIT of 3000.
        findViewById(R.id.submit).setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        }, DELAY_SUBMIT));

        adapter = new MultiTypeAdapter();
        items = new Items();
        adapter.setItems(items);
        SubmitBinder binder = new SubmitBinder(this);
        // Each item class that loadData adds to items needs a registered binder: FollowSubmitItem
        // rows use SubmitBinder and the trailing MyTextItem uses MyTextViewBinder.
        adapter.register(FollowSubmitItem.class, binder);
        adapter.register(MyTextItem.class, new MyTextViewBinder());
        rv_follow_submit.setAdapter(adapter);
        // Registers this activity with Notification so onReceive gets the "refresh_answer" action.
        Notification.registerReceiver(this);
    }

    @Override
    protected void loadData() {
        // Must run first: it sets isAll and fills each tree's localAnswerDetail, which the rows
        // below read.
        loadFromDB();

        // Cleared before rebuilding so that a reload replaces the rows instead of appending to
        // them.
        items.clear();
        if (trees == null) {
            return;
        }
        String answer = "";
        String local_path = "";
        float score = 0;
        // Whole-chapter mode builds one row, with the first tree's saved answer, score and path
        // and the interpretations of all trees, each followed by a newline; for interpretations
        // "A" and "B" the text is "A\nB\n".
        if (isAll) {
            ChapterData.Tree tree = trees.get(0);
            if (tree.localAnswerDetail != null) {
                answer = tree.localAnswerDetail.getAnswer();
                local_path = tree.localAnswerDetail.getLocal_path();
                score = tree.localAnswerDetail.getScore();
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (ChapterData.Tree tree1 : trees) {
                stringBuilder.append(tree1.getInterpretation());
                stringBuilder.append("\n");
            }
            items.add(new FollowSubmitItem(this, works_chapter_id, 0, answer, stringBuilder.toString(), bookOrWork, _title, score, local_path, tree, chapterData.type, true, chapterData));
        } else {
            // Per-tree mode shows the tree's sentence unless a saved detail exists, in which case
            // it shows the saved answer and uses the saved score and path.
            for (ChapterData.Tree tree : trees) {
                String content = tree.getSentence();
                // score and local_path are reset on every pass so one tree's saved values don't
                // carry over to the next tree that has none.
                score = 0;
                local_path = "";
                if (tree.localAnswerDetail != null) {
                    content = tree.localAnswerDetail.getAnswer();
                    score = tree.localAnswerDetail.getScore();
                    local_path = tree.localAnswerDetail.getLocal_path();
                }
                items.add(new FollowSubmitItem(this, works_chapter_id, 0, content, tree.getInterpretation(), bookOrWork, _title, score, local_path, tree, chapterData.type, false, chapterData));
            }
        }
        // An empty text row is appended after the answer rows.
        items.add(new MyTextItem(""));
        adapter.notifyDataSetChanged();
    }

    private void loadFromDB() {
        MyWorkAnswer myAnswer = DaoHelper.loadMyAnswer(bookOrWork, works_chapter_id);
        if (myAnswer != null) {
            // A saved status of 12 selects whole-chapter mode. Without a saved answer the error
            // goes to crash reporting and finish() is requested, and the method then goes on.
            isAll = myAnswer.getStatus() == 12;
        } else {
            CrashReport.postCatchedException(new NullException("myAnswer is null where bookOrWork=" + bookOrWork + ", works_chapter_id=" + works_chapter_id));
            finish();
        }
        List<MyWorkAnswerDetail> myAnswerDetailList = DaoHelper.loadMyAnswerDetailList(bookOrWork, works_chapter_id);
        if (trees == null) {
            return;
        }
        // One probe object is reused with only its subject id set, so indexOf matches by whatever
        // equality MyWorkAnswerDetail defines.
        MyWorkAnswerDetail detail = new MyWorkAnswerDetail();
        for (ChapterData.Tree tree : trees) {
            detail.setSubject_id(tree.id);
            int index = myAnswerDetailList.indexOf(detail);
            if (index >= 0) {
                // Removing the match means each detail is attached to at most one tree.
                tree.localAnswerDetail = myAnswerDetailList.remove(index);
            }
            // In whole-chapter mode only the first tree gets a detail, which matches loadData
            // reading only trees.get(0).
            if (isAll) {
                break;
            }
        }
    }

    @Override
    public void onReceive(String action, Params params) {
        if ("refresh_answer".equals(action)) {
            loadData();
        }
    }

    /**
     * Binds follow_submit_item rows: text fields, a play button for the saved recording and a redo
     * button.
     */
    static class SubmitBinder extends RecyclerBinder<FollowSubmitItem> {

        SubmitBinder(Context context) {
            super(context, R.layout.follow_submit_item);
        }

        @Override
        protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final FollowSubmitItem item) {
            holder.setText(R.id.content, Html.fromHtml(item.content));
            // The score is cut to an int before display, so 87.6 shows as "87分" and "87".
            holder.setText(R.id.score, (int) item.score + "分");
            holder.setText(R.id.tv_triangle, (int) item.score + "");
            holder.setText(R.id.interpretation, item.interpretation);

            final ImageView controlView = holder.$(R.id.control);
            holder.setOnClickListener(R.id.ll_play, new DelayClickDelegate(new View.OnClickListener() {
                // Each bind creates a new listener, so this play state belongs to one bound row.
                boolean _clickable = true;
                boolean _isPlaying = false;

                @Override
                public void onClick(View v) {
                    // A tap while this row is playing only stops the shared player.
                    if (_isPlaying) {
                        Mp3Player.getInstance().finish();
                        return;
                    }

                    // Rows whose tree has no localAnswerDetail have no recording to play.
                    if (item.tree.localAnswerDetail == null) {
                        return;
                    }
                    // Stops whatever the shared player is playing before it starts this row's
                    // recording.
                    Mp3Player.getInstance().finish();
                    // The row's tree has a localAnswerDetail here, checked above.
                    Mp3Player.getInstance().play(item.tree.localAnswerDetail.getLocal_path(), new Mp3Player.IPlayCallback() {
                        @Override
                        public void onStart(MediaPlayer mediaPlayer, int duration, int playTimes) {
                            // The cast requires the control view's background to be an
                            // AnimationDrawable.
                            AnimationDrawable animationDrawable = (AnimationDrawable) controlView.getBackground();
                            animationDrawable.start();
                            _isPlaying = true;
                        }

                        @Override
                        public void onFinish(int total, boolean finish) {
                            _clickable = true;
                            final AnimationDrawable background = (AnimationDrawable) controlView.getBackground();
                            // Returns the animation to its first frame, stops it and clears the
                            // player's callback so later playback doesn't call back into this row.
                            background.selectDrawable(0);
                            background.stop();
                            _isPlaying = false;
                            Mp3Player.getInstance().setPlayCallback(null);
                        }
                    });
                }
            }));

            holder.setOnClickListener(R.id.tv_redo, new SameDelayClickDelegate(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FollowSubmitActivity) _context).gotoRedo(item.tree);
                }
            }));
        }
    }

    /**
     * Whole-chapter redo opens the essay reader with the full chapterData. Per-sentence redo opens
     * the long reader with only the tapped tree. Both pass isRedo as true.
     */
    void gotoRedo(ChapterData.Tree tree) {
        if (isAll) {
            Bundle bundle = new Bundle();
            bundle.putLong("works_chapter_id", works_chapter_id);
            bundle.putInt("book_or_work", bookOrWork);
            bundle.putParcelable("chapterData", chapterData);
            bundle.putInt("chapter_type", chapterData.type);
            bundle.putBoolean("isRedo", true);
            navigateTo(FollowReadEssayActivity.class, bundle, _title);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("works_chapter_id", works_chapter_id);
            bundle.putInt("book_or_work", bookOrWork);
            bundle.putParcelable("bigOrComplexTree", tree);
            bundle.putInt("chapter_type", chapterData.type);
            bundle.putBoolean("isRedo", true);
            navigateTo(FollowReadLongActivity.class, bundle, _title);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is shared, so leaving the screen stops playback and releases it.
        Mp3Player.getInstance().finish();
        Mp3Player.getInstance().release();
    }
}
