/*
 * Lists a chapter's word or sentence follow-read items, showing each saved score and a playback of
 * the recorded answer, with a redo button that opens a follow-read activity. loadFromDB attaches
 * saved answer details to the top-level trees by subject id, and loadData hands the trees to
 * Iadapter. A "refresh_answer" notification repeats both steps and redraws the list. All playback
 * goes through the shared Mp3Player instance, which onPause finishes and releases.
 */
package com.velnera.langyinedu.activity.submit;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.activity.follow.FollowReadActivity;
import com.velnera.langyinedu.activity.follow.FollowReadLongActivity;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.Mp3Player;
import com.velnera.langyinedu.view.DelayClickDelegate;
import com.velnera.langyinedu.view.SameDelayClickDelegate;
import com.garvira.lib.ui.HolderAdapter;
import com.garvira.lib.utils.notification.Notification;
import com.garvira.lib.utils.notification.Params;

import java.util.List;

public class WordSubmitActivity extends SubmitWorkActivity {
	ListView mListView;
	private Iadapter adapter;

	@Override protected void initVariables(@Nullable Bundle savedInstanceState) {
		super.initVariables(savedInstanceState);
		setContentView(R.layout.activity_follow_submit, "");
		mListView = findViewById(R.id.listview1);

		findViewById(R.id.submit).setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
			@Override public void onClick(View v) {
				submit();
			}
		}, 3000));
		Notification.registerReceiver(this);
	}

    @Override
    protected void loadData() {
        loadFromDB();
        // Chapter type 1 puts the adapter in word mode; other types show a sentence or the saved
        // answer text.
        adapter = new Iadapter(chapterData.type == 1, this);
        adapter.setData(trees);
        mListView.setAdapter(adapter);
    }

	/**
	 * Only top-level trees are matched, each removed match attaching to one tree. A tree with no
	 * new match keeps whatever detail it already had.
	 */
	private void loadFromDB() {
		List<MyWorkAnswerDetail> answerList = DaoHelper.loadMyAnswerDetailList(bookOrWork, works_chapter_id);
		MyWorkAnswerDetail tempDetail = new MyWorkAnswerDetail();
		for (ChapterData.Tree bigOrComplexTree : trees) {
			tempDetail.setSubject_id(bigOrComplexTree.id);
			int index = answerList.indexOf(tempDetail);
			if (index >= 0) {
				bigOrComplexTree.localAnswerDetail = answerList.remove(index);
			}
		}
	}

	/**
	 * Holds the activity to read its chapter ids, title and chapterData when building redo
	 * requests.
	 */
	static class Iadapter extends HolderAdapter<ChapterData.Tree> {
		private boolean isWord;
        WordSubmitActivity activity;

        Iadapter(boolean isWord, WordSubmitActivity activity) {
			super(R.layout.list_item_submit_work);
			this.isWord = isWord;
            this.activity = activity;
		}

		@Override protected void onRecycler(final ViewHolder holder, final ChapterData.Tree tree, int pos) {

			// In word mode the word is shown; otherwise the saved answer text, or the sentence
			// when nothing is saved. A null stem leaves the content text untouched.
			String stem = tree.getWord();
			if (!isWord) {
				if (tree.localAnswerDetail != null) {
					stem = tree.localAnswerDetail.getAnswer();
				} else {
					stem = tree.getSentence();
				}
			}
			if (stem != null) {
				((TextView)holder.$(R.id.content)).setText(Html.fromHtml(stem));
			}
			holder.setText(R.id.interpretation, tree.interpretation);
			if (tree.localAnswerDetail != null) {
				// The score is truncated to an int and suffixed, so 87.6 shows as "87分".
				holder.setText(R.id.score, ((int)tree.localAnswerDetail.getScore()) + "分");
				holder.$(R.id.ll_play).setOnClickListener(new View.OnClickListener() {
					// Per-listener flag that ignores taps until onFinish runs for the current
					// playback.
					boolean _clickable = true;
					@Override public void onClick(View view) {
						if (!_clickable) {
							return;
						}
						_clickable = false;
						// Ends whatever the shared player was playing before this recording
						// starts.
						Mp3Player.getInstance().finish();
						Mp3Player.getInstance().play(tree.localAnswerDetail.getLocal_path(), new Mp3Player.IPlayCallback() {
							@Override
							public void onStart(MediaPlayer mp, int state, int arg4) {
								AnimationDrawable animationDrawable = (AnimationDrawable) holder.$(R.id.control).getBackground();
								animationDrawable.start();
							}

							@Override public void onFinish(int state, boolean error) {
								_clickable = true;
								AnimationDrawable animationDrawable = (AnimationDrawable) holder.$(R.id.control).getBackground();
								// Resets the animation to its first frame and clears the shared
								// callback so later plays do not call into this row.
								animationDrawable.selectDrawable(0);
								animationDrawable.stop();
								Mp3Player.getInstance().setPlayCallback(null);
							}
						});
					}
				});
			} else {
				// Both score text and play listener are cleared so a row view shown for an
				// unanswered item keeps neither from an earlier item.
				holder.setText(R.id.score, "");
				holder.$(R.id.ll_play).setOnClickListener(null);
			}

			holder.$(R.id.tv_redo).setOnClickListener(new SameDelayClickDelegate(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putLong("works_chapter_id", activity.works_chapter_id);
					bundle.putInt("book_or_work", activity.bookOrWork);
					bundle.putParcelable("bigOrComplexTree", tree);
					bundle.putInt("chapter_type", activity.chapterData.type);
					bundle.putBoolean("isRedo", true);
					// Chapter types 2 and 12 open FollowReadLongActivity, all others
					// FollowReadActivity; every request carries isRedo true.
					if (activity.chapterData.type == 2
							|| activity.chapterData.type == 12) {
						activity.navigateTo(FollowReadLongActivity.class, bundle, activity._title);
					} else {
						activity.navigateTo(FollowReadActivity.class, bundle, activity._title);
					}

				}
			}));
		}
	}


	@Override public void onReceive(String key, Params params) {
		// The notification's params are ignored; answers are read again from the database instead.
		if ("refresh_answer".equals(key)) {
			loadFromDB();
			adapter.setData(trees);
			adapter.notifyDataSetChanged();
		}
	}

	@Override protected void onPause() {
		super.onPause();
		// Finishing and then releasing the shared player stops any row's playback when the page is
		// left.
		Mp3Player.getInstance().finish();
		Mp3Player.getInstance().release();
	}
}
