/*
 * Wraps one text-to-speech player as a lazily created singleton. init builds and sets up the
 * player once; each playText call installs a new listener that reports start and finish to an
 * IPlayCallback and replays the same text until playTotal runs are done. stop, cancel and
 * isPlaying forward to the player.
 */
package com.velnera.langyinedu.helper;

import cn.com.velnera.App;
import cn.com.velnera.util.ToastUtil;

import com.velnera.langyinedu.R;
import com.garvira.lib.utils.DataUtils;
import com.altemex.client.SpeechSynthesizer;
import com.altemex.client.SpeechSynthesizerListener;

/**
 * 语音合成工具类
 *
 *
 */
public class SpeechSynthesizerHelper {
    long startSpeech;
    private boolean isInited;
    private SpeechSynthesizer mTTSPlayer;

    private SpeechSynthesizerHelper() {
    }

    private static class SpeechSynthesizerHolder {
        static final SpeechSynthesizerHelper sInstance = new SpeechSynthesizerHelper();
    }

    public static SpeechSynthesizerHelper getInstance() {
        return SpeechSynthesizerHolder.sInstance;
    }

    protected void release() {
    }

    public boolean isInited() {
        return isInited;
    }

    public void init() {
        if (isInited) return;
        isInited = true;
        mTTSPlayer = new SpeechSynthesizer(App.getContext(), "YOUR_APP_KEY",
                "YOUR_APP_SECRET");
        mTTSPlayer.setOption(2020, 2);
        mTTSPlayer.init(null);
    }

    /**
     * 1-based number of the run now playing, shared between playText and its listener.
     */
    private int _currPlayTimes = 1;

    public void playText(String text, IPlayCallback callback) {
        playText(1, text, callback);
    }

    /**
     * Plays text playTotal times by starting it again from the finish event, under the same
     * listener.
     */
    public void playText(final int playTotal, final String text, final IPlayCallback callback) {
        // Blank text plays nothing: onFinish(1, true) is sent at once so callers waiting for the
        // end can carry on.
        _currPlayTimes = 1;
        if (DataUtils.isEmptyTrim(text)) {
            if (callback != null) {
                callback.onFinish(_currPlayTimes, true);
            }
            return;
        }

        // Setting a new listener means a later playText call takes over the events of any text
        // still playing.
        mTTSPlayer.setTTSListener(new SpeechSynthesizerListener() {
            @Override
            public void onEvent(int type) {
                if (type == 2106) {
                    startSpeech = System.currentTimeMillis();
                    if (callback != null) {
                        // Estimated seconds of speech at 226 ms per character, rounded: 10
                        // characters give 2.26, so 2.
                        int timeCount = Math.round(text.length() * 226f / 1000);
                        callback.onStart(_currPlayTimes, timeCount);
                    }
                } else if (type == 2107) {
                    if (callback != null) {
                        // isStop is true on the last run: with playTotal 3 the finishes report
                        // (1,false), (2,false), (3,true).
                        callback.onFinish(_currPlayTimes, _currPlayTimes >= playTotal);
                    }
                    _currPlayTimes++;
                    if (_currPlayTimes <= playTotal) {
                        mTTSPlayer.playText(text);
                    } else {
                        // The counter resets after the last repetition, and at the start of each
                        // playText call, so a stopped or replaced text leaves no count behind.
                        _currPlayTimes = 1;
                    }
                } else {
                    if (callback != null) {
                        callback.onEvent(type);
                    }
                }
            }

            @Override
            public void onError(int code, String reason) {
                if (callback != null) {
                    callback.onError(code, reason);
                }
            }
        });
        mTTSPlayer.playText(text);
    }

    public void playStartRecordText(IPlayCallback callback) {
        playText(App.getContext().getString(R.string.start_record), callback);
    }

    public void playStopRecordText(IPlayCallback callback) {
        playText(App.getContext().getString(R.string.stop_record), callback);
    }

    public void stop() {
        mTTSPlayer.stop();
    }

    public void cancel() {
        if (mTTSPlayer != null) mTTSPlayer.cancel();
    }

    public boolean isPlaying() {
        return mTTSPlayer.isPlaying();
    }

    /**
     * By default onError logs and shows the reason as a toast, and onEvent receives events other
     * than 2106 and 2107.
     */
    public abstract static class IPlayCallback {
        protected abstract void onStart(int currPlayTimes, int playDuration);

        protected abstract void onFinish(int currPlayTimes, boolean isStop);

        protected void onError(int code, String reason) {
            L.e("Speech", "[合成失败]code=>" + code + " reason=>" + reason);
            ToastUtil.shortToast(reason);
        }

        protected void onEvent(int type) {
        }
    }
}
