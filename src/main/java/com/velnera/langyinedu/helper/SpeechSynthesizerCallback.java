/*
 * Turns synthesizer listener events into hooks: event 2106 calls onPlayStart, 2107 calls
 * onPlayFinish, other events are only logged, and errors go to onFail. Subclasses must implement
 * only onPlayFinish.
 */
package com.velnera.langyinedu.helper;

import com.altemex.client.SpeechSynthesizerListener;

public abstract class SpeechSynthesizerCallback implements SpeechSynthesizerListener {
    @Override
    public void onEvent(int type) {
        L.i("mTTSPlayer.type=" + type);
        switch (type) {
            case 2106:
                onPlayStart();
                break;
            case 2107:
                onPlayFinish();
                break;
        }
    }

    @Override
    public void onError(int what, String msg) {
        L.i(SpeechSynthesizerCallback.class.getSimpleName(), "onError => " + msg);
        onFail(what, msg);
    }

    protected void onFail(int what, String msg) {
    }

    protected void onPlayStart() {
    }

    protected abstract void onPlayFinish();
}
