/*
 * Plays a single audio source a set number of times on one reused MediaPlayer, and reports
 * progress through an IPlayCallback. The source can be a raw resource, an http URL (a local copy
 * from Mp3Download is preferred), or any other path. playMedia sets the source and the listeners,
 * then prepares asynchronously. onPrepared starts playback, and onCompletion either posts a
 * delayed replay on the Handler or reports the finish. Every method shares the mediaPlayer,
 * callback and play counters. release() sets mediaPlayer to null, and the pending listeners and
 * runnables check for that null before acting.
 */
package com.velnera.langyinedu.helper;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.RawRes;
import android.text.TextUtils;

import cn.com.velnera.App;
import cn.com.velnera.util.MyNetTool;
import cn.com.velnera.util.ToastUtil;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.exception.MP3Exception;
import com.velnera.langyinedu.net.Mp3Download;
import com.garvira.lib.utils.DataUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;

public final class Mp3Player {

    // 延时多久播放(重复播放时)
    private static final int DELAY_REPEATE = 1000;

    /**
     * Codes passed to IPlayCallback.onError: PLAY_ERROR comes from the player's error listener,
     * NOT_NET from an uncached URL with no network, and PLAY_IO_FAIL from a failed setDataSource.
     */
    public static class Error {
        public static final int PLAY_ERROR = 0;
        public static final int NOT_NET = -1;
        public static final int PLAY_IO_FAIL = -2;
    }

    private Mp3Player() {
    }

    @Deprecated
    public static Mp3Player getInstance() {
        // Returns one player shared across the process, while create() gives each caller its own
        // independent instance.
        return Mp3PlayerHolder.sInstance;
    }

    public static Mp3Player create() {
        return new Mp3Player();
    }

    /**
     * onStart gets the duration in whole seconds and the 1-based number of the play that is
     * starting. onError shows a short toast unless it is overridden.
     */
    public abstract static class IPlayCallback {
        public void onStart(MediaPlayer mp, int duration, int playtimes) {
        }

        public abstract void onFinish(int total, boolean finish);

        protected void onError(int errorCode, String errorMsg) {
            ToastUtil.shortToast(App.getContext(), errorMsg);
        }
    }

    // 播放地址
    private String playUrl;
    // 播放Mp3 Resource MediaPlayer
    private MediaPlayer mediaPlayer;
    /**
     * The Handler is bound to the Looper of the thread that builds the player, so replays run on
     * that thread. new Handler() throws on a thread without a Looper.
     */
    private final Handler mHandler = new Handler();

    // 当前播放次数
    private int _currPlayTimes = 1;
    // 播放总次数
    private int _playTotal = 1;
    private IPlayCallback callback;

    /**
     * This only stores the URL. playOrPause uses it when there is no player to resume.
     */
    public void setDataSource(String dataSource) {
        this.playUrl = dataSource;
    }

    /**
     * playMedia overwrites this value, so it only takes effect when playOrPause rebuilds the
     * player.
     */
    public void setPlayTotal(int playTotal) {
        this._playTotal = playTotal;
    }

    /**
     * 播放音频
     *
     * @param url      Mp3音频地址
     * @param callback 播放回调
     */
    public void play(String url, IPlayCallback callback) {
        play(1, url, callback);
    }

    /**
     * 播放raw下的音频
     *
     * @param rawId    raw下的音频id
     * @param callback 播放回调
     */
    public void playRaw(@RawRes int rawId, IPlayCallback callback) {
        playRaw(1, rawId, callback);
    }

    /**
     * 播放音频
     *
     * @param playTotal 设定一共播放的次数
     * @param url       Mp3音频地址
     * @param callback  播放回调
     */
    public void play(int playTotal, String url, IPlayCallback callback) {
        playMedia(playTotal, url, 0, callback);
    }

    /**
     * 播放raw下的音频
     *
     * @param playTotal 设定一共播放的次数
     * @param rawId     raw下的音频id
     * @param callback  播放回调
     */
    public void playRaw(int playTotal, @RawRes int rawId, IPlayCallback callback) {
        playMedia(playTotal, null, rawId, callback);
    }

    /**
     * 播放音频
     *
     * @param playTotal 设定一共播放的次数
     * @param url       播放资源url地址/文件名
     * @param rawId     播放资源R.raw, 不为0时优先使用
     * @param callback  播放回调
     */
    private void playMedia(int playTotal, String url, @RawRes int rawId, final IPlayCallback callback) {
        // Clamps the total so that zero or a negative value still plays once; a value of 3 plays
        // three times.
        _playTotal = playTotal < 1 ? 1 : playTotal;
        _currPlayTimes = 1;

        this.callback = callback;
        // Drops any replay still queued from an earlier source, so it cannot restart the new one.
        mHandler.removeCallbacksAndMessages(null);
        // With neither a URL nor a raw id, the callback gets onFinish(1, true) at once and the
        // player is left untouched.
        if (DataUtils.isEmptyTrim(url) && rawId == 0) {
            if (this.callback != null)
                this.callback.onFinish(_currPlayTimes, true); // 结束播放
            return;
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            // reset() returns a reused player to its idle state, where setDataSource is allowed
            // again.
            mediaPlayer.reset();
        }

        try {
            if (rawId != 0) {
                AssetFileDescriptor fd = App.getContext().getResources().openRawResourceFd(rawId);
                // Raw resources sit inside the APK, so the player reads them through the
                // descriptor's offset and length. Closing the descriptor after setDataSource
                // returns is permitted.
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else if (url.startsWith("http")) {
                String localPath = Mp3Download.getMapFile(url);
                // A non-empty local path for this URL is played instead of streaming, so no
                // network check is needed.
                if (!TextUtils.isEmpty(localPath)) {
                    mediaPlayer.setDataSource(localPath);
                } else {
                    if (!MyNetTool.isNetworkAvailable(App.getContext())) {
                        if (this.callback != null)
                            this.callback.onError(Error.NOT_NET, App.getContext().getString(R.string.netword_no_play));
                        // The method returns without preparing, which leaves the player reset and
                        // idle.
                        return;
                    }
                    mediaPlayer.setDataSource(url);
                }
            } else {
                mediaPlayer.setDataSource(url);
            }
        } catch (IOException e) {
            e.printStackTrace();

            if (this.callback != null)
                this.callback.onError(Error.PLAY_IO_FAIL, "播放MP3失败");

            CrashReport.postCatchedException(new MP3Exception("播放MP3失败", e));
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();

            if (this.callback != null)
                this.callback.onError(Error.PLAY_IO_FAIL, e.getMessage());
            else
                ToastUtil.shortToast(e.getMessage());
            return;
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mediaPlayer == null) // 主动release了
                    return;

                if (Mp3Player.this.callback != null)
                    Mp3Player.this.callback.onStart(mp, Math.round(mp.getDuration() / 1000F), _currPlayTimes);

                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(final MediaPlayer mp) {
                // Example with _playTotal 2: the first completion raises the count to 2, which is
                // within 2, so a replay is posted after 1000 ms. The second completion raises it
                // to 3, so onFinish(2, true) is called.
                _currPlayTimes++;

                // The runnable captures this copy, so it reports the number of the play it starts
                // even if the field changes while it waits.
                final int currPlayTimesCopy = _currPlayTimes;
                if (currPlayTimesCopy <= _playTotal) {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mediaPlayer == null) // 主动release了
                                return;

                            if (Mp3Player.this.callback != null)
                                Mp3Player.this.callback.onStart(mp, Math.round(mp.getDuration() / 1000F), currPlayTimesCopy);

                            // Calling start() after playback has completed plays the audio again
                            // from the beginning.
                            mp.start();
                        }
                    }, DELAY_REPEATE);
                } else {
                    if (Mp3Player.this.callback != null && mediaPlayer != null)
                        Mp3Player.this.callback.onFinish(currPlayTimesCopy - 1, true);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (Mp3Player.this.callback != null) {
                    Mp3Player.this.callback.onError(Error.PLAY_ERROR, App.getContext().getString(R.string.play_fail));
                }
                CrashReport.postCatchedException(new MP3Exception(App.getContext().getString(R.string.play_fail) + " what=" + what + ", extra=" + extra));
                // Returning false makes MediaPlayer also call the completion listener, which then
                // advances the play count.
                return false;
            }
        });
        // This returns at once; playback begins in onPrepared.
        mediaPlayer.prepareAsync();
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * 主要是为了贴合MediaPlayer的api名字(start), 未在播放时调用playOrPause
     *
     * @return 调用前是否正在播放
     */
    public boolean play() {
        // If the player is already playing, this does nothing and returns true. Otherwise it
        // resumes or rebuilds through playOrPause and returns false.
        boolean isPlaying = true;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

        } else {
            isPlaying = playOrPause();
            isPlaying = false;
        }
        return isPlaying;
    }

    /**
     * 正在播放则暂停, 否则开始播放;<br>
     * mediaPlayer为空时重新创建并播放<br>
     *
     * @return 调用前是否正在播放, true: 正在播放(已暂停), false: 没在播放
     */
    public boolean playOrPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                return true;
            } else {
                // Resuming reports onStart again, using the current play number.
                if (callback != null)
                    callback.onStart(mediaPlayer, Math.round(mediaPlayer.getDuration() / 1000F), _currPlayTimes);

                mediaPlayer.start();
                return false;
            }
        } else {
            // The player is rebuilt from the stored playUrl and _playTotal. With no URL stored,
            // the callback just receives onFinish.
            play(_playTotal, playUrl, callback);
            return false;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }


    public void release() {
        // The order matters here. The callback and listeners are cleared first, then the player is
        // stopped if playing, reset, released and set to null. Finally the queued replays are
        // removed, and the null player makes any late onPrepared or replay return early.
        callback = null; // 这里释放下callback,防止外部的其他引用

        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnPreparedListener(null);

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 停止播放并回调onFinish
     */
    public void finish() {
        // onFinish is sent only when a player exists, and only a playing player is rewound to 0.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }

            if (callback != null)
                callback.onFinish(_currPlayTimes, true);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 停止播放并移除待执行的重复播放, 不释放MediaPlayer
     */
    public void reset() {
        if (null != mediaPlayer) {
            // A paused player keeps its position; only a playing one is sought back to the start.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取播放的当前位置
     *
     * @return 当前位置(毫秒), 未创建播放器时为0
     */
    public int getCurrentPosition() {
        if (null != mediaPlayer) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        // Returns -1 when there is no player, while getCurrentPosition returns 0 in that case.
        return -1;
    }

    public void seekTo(int progress) {
        if (mediaPlayer != null) {
            // The position is in milliseconds and is passed to the player unchanged.
            mediaPlayer.seekTo(progress);
        }
    }

    public void setPlayCallback(IPlayCallback callback) {
        // Swaps the listener without touching playback, so the next onStart, onFinish or onError
        // goes to the new callback.
        this.callback = callback;
    }

    /**
     * The holder class is initialised only on the first getInstance() call, and JVM class
     * initialisation makes sure exactly one instance is created.
     */
    private static class Mp3PlayerHolder {

        static final Mp3Player sInstance = new Mp3Player();
    }

}
