/*
 * Shows a student's history for one sentence read-along chapter: the score, the item count, the
 * time spent and a list of sentences with playable recordings. The parent activity reads the
 * chapter from the intent extras. initVariables then sets up the optional redo panel, and loadData
 * fills the list from the chapter's sentences. In read-aloud mode those sentences are merged into
 * one list row whose original audio plays as a chain of addresses. The shared Mp3Player singleton
 * plays every clip, and the adapter flag finishRawPlay tells that chain when to stop, including
 * when the screen pauses.
 */
package com.velnera.langyinedu.activity.history;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.xutils.DateUtil;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.Mp3Player;
import com.velnera.langyinedu.view.DelayClickDelegate;
import com.garvira.lib.ui.HolderAdapter;
import com.garvira.lib.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowHistoryActivity extends SubjectHistoryActivity {

  /**
   * Bound to the layout in initVariables and given its adapter only in loadData.
   */
  ListView mListView;
  /**
   * Stays null until loadData gets past its empty-data check, which is why onPause tests it before
   * use.
   */
  FollowAdapter adapter;

  @Override protected void initVariables(@Nullable Bundle savedInstanceState) {
    super.initVariables(savedInstanceState);
    setContentView(R.layout.activity_follow_history, "句子跟读历史");

    mListView = findViewById(R.id.listview1);

    // The redo panel is shown only for work chapters (bookOrWork 2) that have more than one
    // attempt or a deadline; for example redo_total 1 with a nonzero deadline shows the panel with
    // the history button hidden and the redo button active.
    if (bookOrWork == 2 && (chapterData.redo_total > 1 || chapterData.deadline != 0)) {
      findViewById(R.id.history_redo).setVisibility(View.VISIBLE);
      TextView btnRedoTotal = findViewById(R.id.btn_redo_total);
      if (chapterData.redo_total > 1) {
        btnRedoTotal.setText(getString(R.string.redo_history, chapterData.redo_total));
        btnRedoTotal.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
          @Override public void onClick(View v) {
            gotoRedoHistory();
          }
        }));
      } else {
        btnRedoTotal.setVisibility(View.GONE);
      }

      View btnRedo = findViewById(R.id.btn_redo);
      if (chapterData.deadline == 0) {
        btnRedo.setVisibility(View.GONE);
      } else {
        btnRedo.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
          @Override public void onClick(View v) {
            gotoRedoExam();
          }
        }, 1500));
      }
    }
  }

  @Override protected void loadData() {
    if (DataUtils.isEmpty(trees)) {
      ToastUtil.shortToast(R.string.recycler_swipe_data_empty);
      return;
    }
    // Works on a copy so that clearing and refilling it for read-aloud mode leaves the parent's
    // trees list unchanged, although the first Tree object itself is still modified.
    List<ChapterData.Tree> list = new ArrayList<>(trees);

    ((TextView) findViewById(R.id.my_answer_score)).setText(String.valueOf(chapterData.score));
    TextView count = findViewById(R.id.count);
    final int read_type = chapterData.read_type;
    // In read-aloud mode the whole chapter counts as a single item, because the list below
    // collapses to one row.
    if (read_type == 1) {
      count.setText("1");
    } else {
      count.setText(String.valueOf(list.size()));
    }
    ((TextView) findViewById(R.id.answer_time)).setText(DateUtil.formatTime(chapterData.cost_time * 1000));

    List<String> addressList = new ArrayList<>();
    if (read_type == 1) {
      // Read-aloud mode: merge all sentences into a single item and keep every audio address
      ChapterData.Tree tree = list.get(0);
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < list.size(); i++) {
        sb.append(list.get(i).getInterpretation()).append("\n");
        addressList.add(list.get(i).getAddress());
      }
      tree.setReadAloundInterpretation(sb.toString());
      list.clear();
      list.add(tree);
    }

    adapter = new FollowAdapter(R.layout.list_item_follow_record_long, read_type, addressList);
    adapter.setData(list);
    mListView.setAdapter(adapter);
  }

  @Override protected void onPause() {
    super.onPause();
    if (adapter != null) {
      // Set before stopping the player so that an onFinish that runs afterwards does not start the
      // next address of a read-aloud chain.
      adapter.finishRawPlay = true;
    }
    Mp3Player.getInstance().finish();
    Mp3Player.getInstance().release();
  }

  /**
   * Binds each sentence to its text, its interpretation and its score, and wires two play buttons:
   * one for the student's recording and one for the original audio.
   */
  static class FollowAdapter extends HolderAdapter<ChapterData.Tree> {

    /**
     * Original audio addresses in list order, filled only in read-aloud mode and empty otherwise.
     */
    private List<String> addressList;
    private int read_type;
    /**
     * Shared by every row's listeners: it is true when a read-aloud chain must stop advancing, and
     * it is cleared only when that chain's button starts playback.
     */
    boolean finishRawPlay;

    FollowAdapter(int layout, int read_type, List<String> addressList) {
      super(layout);
      this.read_type = read_type;
      this.addressList = addressList;
    }

    @Override protected void onRecycler(final ViewHolder holder, final ChapterData.Tree tree, int position) {
      String text;
      // The student's answer text takes priority, and the sentence is shown only when there is no
      // answer.
      if (!TextUtils.isEmpty(tree.getAnswered().answer)) {
        text = tree.getAnswered().answer;
      } else {
        text = tree.getSentence();
      }
      if (text != null)
        ((TextView) holder.$(R.id.content)).setText(Html.fromHtml(text));
      // Uses the merged read-aloud text when loadData set it, and otherwise the tree's own
      // interpretation.
      holder.setText(R.id.interpretation, tree.getReadAloundInterpretation() != null ? tree.getReadAloundInterpretation() : tree.interpretation);

      // The score is truncated to an int, so 87.6 shows as "87".
      holder.setText(R.id.score, "" + (int) tree.getAnswered().score);

      if (!DataUtils.isEmptyTrim(tree.getAnswered().path)) {
        final ImageView controlView = holder.$(R.id.control);
        controlView.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
          boolean _clickable = true;
          boolean _isPlaying = false;

          @Override public void onClick(View v) {
            // Playing the recording must also stop any read-aloud chain, since both use the one
            // shared player.
            finishRawPlay = true;
            // A second tap while playing only stops playback, so the button toggles.
            if (_isPlaying) {
              Mp3Player.getInstance().finish();
              return;
            }
            Mp3Player.getInstance().finish();
            Mp3Player.getInstance().play(tree.getAnswered().path, new Mp3Player.IPlayCallback() {
              @Override public void onStart(MediaPlayer mp, int currentPlayIndex, int size) {
                ((AnimationDrawable) holder.$(R.id.control).getBackground()).start();
                _isPlaying = true;
              }

              @Override public void onFinish(int status, boolean isOK) {
                _clickable = true;
                AnimationDrawable c = (AnimationDrawable) controlView.getBackground();
                c.selectDrawable(0);
                c.stop();
                _isPlaying = false;
                Mp3Player.getInstance().setPlayCallback(null);
              }
            });
          }
        }, 1100));
      } else {
        // Rows are reused, so a row without a recording must drop the listener a previous item may
        // have left.
        holder.$(R.id.control).setOnClickListener(null);
      }

      if (!DataUtils.isEmptyTrim(tree.getAddress())) {
        final ImageView control_ost = holder.$(R.id.control_ost);
        holder.setText(R.id.tv_ost, "原声  ");
        LinearLayout ll_play_ost = holder.$(R.id.ll_play_ost);
        if (read_type == 1) {
          ll_play_ost.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
            boolean _clickable = true;
            boolean _isPlaying = false;

            int index = 0;

            @Override public void onClick(View v) {
              // Cleared so that this chain can advance, and set again below if the tap is a stop
              // request.
              finishRawPlay = false;
              if (_isPlaying) {
                finishRawPlay = true;
                Mp3Player.getInstance().finish();
                return;
              }
              Mp3Player.getInstance().finish();
              // Each new start restarts the chain from the first address.
              String address = addressList.get(index = 0);
              playInSequence(address);
            }

            // Plays the addresses one after another until the list ends or playback is stopped
            private void playInSequence(String address) {
              Mp3Player.getInstance().play(address, new Mp3Player.IPlayCallback() {
                @Override public void onStart(MediaPlayer mp, int currentPlayIndex, int size) {
                  // The animation is started only for the first address and keeps running across
                  // the rest of the chain.
                  if (index == 0) ((AnimationDrawable) holder.$(R.id.control_ost).getBackground()).start();
                  _isPlaying = true;
                }

                @Override public void onFinish(int status, boolean isOK) {
                  // With three addresses, playback advances from index 0 to 1 to 2, then stops at
                  // index 2 because 2 is not less than 2; it also stops early once finishRawPlay
                  // is set.
                  if (index < addressList.size() - 1 && !finishRawPlay) {
                    String address = addressList.get(++index);
                    playInSequence(address);
                  } else {
                    AnimationDrawable anim = (AnimationDrawable) control_ost.getBackground();
                    anim.selectDrawable(0);
                    anim.stop();
                    _isPlaying = false;
                    Mp3Player.getInstance().setPlayCallback(null);
                  }
                }
              });
            }
          }, 1100));
        } else {
          ll_play_ost.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
            boolean _clickable = true;
            boolean _isPlaying = false;

            @Override public void onClick(View v) {
              if (_isPlaying) {
                Mp3Player.getInstance().finish();
                return;
              }
              Mp3Player.getInstance().finish();
              // Outside read-aloud mode each row plays only its own address.
              Mp3Player.getInstance().play(tree.getAddress(), new Mp3Player.IPlayCallback() {
                @Override public void onStart(MediaPlayer mp, int currentPlayIndex, int size) {
                  ((AnimationDrawable) holder.$(R.id.control_ost).getBackground()).start();
                  _isPlaying = true;
                }

                @Override public void onFinish(int status, boolean isOK) {
                  _clickable = true;
                  AnimationDrawable anim = (AnimationDrawable) control_ost.getBackground();
                  anim.selectDrawable(0);
                  anim.stop();
                  _isPlaying = false;
                  Mp3Player.getInstance().setPlayCallback(null);
                }
              });
            }
          }, 1100));
        }
      }
    }
  }
}
