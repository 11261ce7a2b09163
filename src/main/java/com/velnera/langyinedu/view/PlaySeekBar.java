/*
 * Shows an audio play control made of a play/pause icon, a seek bar and a time label, and drives
 * one Mp3Player for the URL set through updateMp3Url. A tap or the end of a drag puts _playStatus
 * into TEMP, tells the listener, builds the player and timer on first use, then starts playback.
 * The player's onStart callback seeks to the bar position and sets PLAYING, and the timer's ticks
 * move the bar and label. Finishing, a non-play error or detaching releases the player, so the
 * next action builds a new one.
 */
package com.velnera.langyinedu.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.velnera.util.XLog;
import cn.com.velnera.xutils.DateUtil;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.helper.Mp3Player;
import com.garvira.lib.utils.UITimer;

public class PlaySeekBar extends LinearLayout{
  private final ImageView playStausIcon;
  private final SeekBar seekBar;
  private final TextView durationLabel;
  /**
   * TEMP marks a start in progress; both click and drag handlers return early while it is set, so
   * a second tap cannot start the player twice.
   */
  int _playStatus = PAUSE;
  private ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
  /**
   * Bar range in tenths of a thousand of the duration, so any track length maps onto 0..10000.
   */
  private static final int MAX_PROGRESS = 10000;
  private String mp3Url;
  private Mp3Player player;
  private UITimer timer;
  static final int TEMP = 0;
  static final int PLAYING = 1;
  static final int PAUSE = 2;

  public PlaySeekBar(Context context) {
    this(context, null);
  }

  public PlaySeekBar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.play_seek_bar, this);
    playStausIcon = findViewById(R.id.stauts);
    seekBar = findViewById(R.id.seek_bar);
    durationLabel = findViewById(R.id.duration);
    playStausIcon.setOnClickListener(new DelayClickDelegate(new OnClickListener() {
      @Override public void onClick(View v) {
        // If the player's onStart never fires, TEMP is never left and the icon stays inert until
        // pause() or a detach resets the status.
        if(_playStatus == TEMP ) return ;
        boolean toPlay = _playStatus != PLAYING;
        _playStatus = TEMP;
        if(listener != null) listener.onPlay(PlaySeekBar.this ,toPlay);
        initPlayer();
        // Pausing updates state and icon at once; playing waits for onStart, which sets PLAYING
        // and the pause icon.
        if(!toPlay) {
          _playStatus = PAUSE;
          playStausIcon.setImageResource(R.mipmap.play_play_circle);
        }
        player.playOrPause();
      }
    }));

    seekBar.setMax(MAX_PROGRESS);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops ticks while dragging so they do not pull the thumb back to the playing position.
        if(timer != null) timer.cancel();
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
        if(_playStatus == TEMP ) return ;
        _playStatus = TEMP;
        if(listener != null) listener.onPlay(PlaySeekBar.this ,true);
        initPlayer();
        if(player.play()) {
          _playStatus = PLAYING;
          // The long cast avoids int overflow: 214748 ms times 10000 already exceeds
          // Integer.MAX_VALUE. With a 120000 ms duration and progress 2500 this seeks to 30000 ms.
          player.seekTo((int)((long) player.getDuration() * seekBar.getProgress() / MAX_PROGRESS) );
          timer.start();
        }
      }
    });
  }

  public void updateMp3Url(String url ) {
    mp3Url = url;
    // With no player yet, the URL is only stored and initPlayer applies it on creation.
    if(player != null) player.setDataSource(url);
  }

  public void initDurationLabel(long mDuration) {
    String timestr = "00:00 / " + DateUtil.formatTime(mDuration);
    setBarProgressText(timestr);
  }

  private void setBarProgressText(String timestr) {
    // Colours the first five characters black, which is the "00:00" elapsed part of the label
    // built by initDurationLabel.
    if(timestr.length() > 5) {
      SpannableStringBuilder ss = new SpannableStringBuilder(timestr);
      ss.setSpan(span ,0 ,5 ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
      durationLabel.setText(ss);
    } else durationLabel.setText(timestr);
  }


  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The timer is not cancelled here, but its next tick sees the status is no longer PLAYING and
    // cancels itself.
    _playStatus = PAUSE;
    playStausIcon.setImageResource(R.mipmap.play_play_circle);
    if(player != null) player.release();
    player = null;
  }

  private void initPlayer() {
    // The timer is created once and kept for the view's life, while the player below is rebuilt
    // after each release.
    if(timer == null ) {
      timer = new UITimer(100) {
        @Override protected void onTick() {
          if(_playStatus != PLAYING) {
            cancel();
            return ;
          }
          if (player == null) return;
          int position = player.getCurrentPosition();
          int duration = player.getDuration();
          // Guards the division when the duration is still unknown; progress then equals the
          // position itself.
          if (duration == 0) duration = MAX_PROGRESS;
          // E.g. position 30000 of 120000 gives 30000*10000/120000 = 2500.
          seekBar.setProgress((int) ((long) position * MAX_PROGRESS / duration));
          String timestr = DateUtil.formatTime(position) + "/" + DateUtil.formatTime(duration);
          XLog.e("logcat" ,"initPlayer.timestr=" + timestr);
          setBarProgressText(timestr);
        }
      };
    }

    if(player != null) return ;
    player = Mp3Player.create();
    player.setDataSource(mp3Url);
    player.setPlayCallback(new Mp3Player.IPlayCallback() {
      @Override public void onFinish(int what, boolean isFinish) {
        int duration = player.getDuration();
        timer.cancel();
        seekBar.setProgress(0);
        String timestr = "00:00 / " + DateUtil.formatTime(duration);
        setBarProgressText(timestr);
        playStausIcon.setImageResource(R.mipmap.play_play_circle);
        _playStatus = PAUSE;
        // Release and null the player so the next click or drag goes through initPlayer and
        // creates a fresh one.
        player.release();
        player = null;
      }

      @Override protected void onError(int errorCode, String errorMessage) {
        super.onError(errorCode, errorMessage);
        // PLAY_ERROR is left to the base handler; every other error code resets the bar as if
        // playback had finished.
        if(errorCode != Mp3Player.Error.PLAY_ERROR) {
          onFinish(1, true);
        }
      }

      @Override public void onStart(MediaPlayer mp, int prepareResultCode, int currPlayIndex) {
        // Restores the position the user dragged to, or 0 after a finish reset the bar.
        player.seekTo((int)((long) mp.getDuration() * seekBar.getProgress() / MAX_PROGRESS) );
        _playStatus = PLAYING;
        playStausIcon.setImageResource(R.mipmap.play_pause_circle);
        timer.start();
      }
    });
  }

  public interface IPlayListener {
    void onPlay(PlaySeekBar bar ,boolean isPlay ) ;
  }

  private IPlayListener listener ;
  public void setPlayListener(IPlayListener listener ){
    this.listener = listener ;
  }

  public void clear() {
  }

  public void pause() {
    // Does nothing when no player exists, so the status and icon are left as they are.
    if(player == null) return ;
    player.pause();
    _playStatus = PAUSE ;
    playStausIcon.setImageResource(R.mipmap.play_play_circle);
  }
}
