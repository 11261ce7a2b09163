// Stand-in for the vendor TTS SDK's SpeechSynthesizer: no synthesis, only start/end events timed from the text.
package com.altemex.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    public static final int EVENT_PLAY_START = 2106, EVENT_PLAY_END = 2107;
    static final int MS_PER_CHAR = 226;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SpeechSynthesizerListener listener;
    private volatile Runnable end;

    public SpeechSynthesizer(Context context, String appKey, String secret) {
    }

    public int setOption(int key, int value) {
        return 0;
    }

    public int init(String config) {
        return 0;
    }

    public void setTTSListener(SpeechSynthesizerListener l) {
        listener = l;
    }

    public synchronized int playText(String text) {
        stop();
        final Runnable e = new Runnable() {
            @Override public void run() {
                synchronized (SpeechSynthesizer.this) {
                    if (end != this) return;
                    end = null;
                }
                if (listener != null) listener.onEvent(EVENT_PLAY_END);
            }
        };
        end = e;
        main.post(new Runnable() {
            @Override public void run() {
                if (end == e && listener != null) listener.onEvent(EVENT_PLAY_START);
            }
        });
        main.postDelayed(e, (long) text.length() * MS_PER_CHAR);
        return 0;
    }

    public synchronized boolean isPlaying() {
        return end != null;
    }

    public synchronized void stop() {
        if (end != null) main.removeCallbacks(end);
        end = null;
    }

    public void cancel() {
        stop();
    }
}
