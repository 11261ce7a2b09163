/*
 * Presents the whole group first. After the spoken stem, onInit shows all leaves during the tree's
 * read countdown and plays the tree's shared audio. Only then does it enter the per-leaf flow
 * through previewLeaf. Later advances skip the group preview and go straight to previewLeaf.
 */
package com.velnera.langyinedu.module.tape.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velnera.dailog.ProgressDialog;

import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.Mp3Player;
import com.velnera.langyinedu.view.CountDownView;

public abstract class TapeSubjectComplex extends BaseTapeSubject {

    protected TapeSubjectComplex(Context context, TextView bigStemLabel, LinearLayout subjectLayout, CountDownView tapeReady, ChapterData.Tree _tree) {
        super(context, bigStemLabel, subjectLayout, tapeReady, _tree);
    }

    @Override
    protected void onInit() {
        previewAllLeaves();
    }

    @Override
    protected void nextSubject() {
        previewLeaf();
    }

    protected abstract void showAllLeaves();

    private void previewAllLeaves() {
        // Uses the tree's read seconds, not a leaf's; showAllLeaves runs when the countdown
        // starts, so the content appears together with the timer.
        countDownView.startCountDown("阅题时间", _tree.getRead_sec(), new CountDownView.ICountDownCallback() {
            @Override
            protected void onStart() {
                showAllLeaves();
                countDownView.setNextText("下一步");
                countDownView.showReadReadyIcon();
            }

            @Override
            public void onFinish() {
                ProgressDialog.getInstance(context).showDialog();
                // Plays the tree's audio play_times times. The dialog shown just before is hidden
                // when playback starts, finishes or fails.
                mp3Player.play(_tree.getAudio().play_times, _tree.getAudio().address, new Mp3Player.IPlayCallback() {
                    @Override
                    public void onStart(MediaPlayer mp, int duration, int playTimes) {
                        ProgressDialog.getInstance(context).hideDialog();
                        // Only the first pass hides the next label; later passes restart the
                        // countdown with the repeat title and that pass's duration.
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
                        // onFinish fires after each pass. Only the final pass (finish) moves on
                        // to the first leaf, so earlier passes just hide the dialog.
                        if (finish) {
                            previewLeaf();
                        }
                    }

                    @Override
                    protected void onError(int code, String reason) {
                        // On error the flow stops here: only the dialog is hidden, and previewLeaf
                        // is not called.
                        super.onError(code, reason);
                        ProgressDialog.getInstance(context).hideDialog();
                    }
                });
            }
        });
    }
}
