// Stand-in for the vendor TTS SDK's SpeechSynthesizerListener.
package com.altemex.client;

public interface SpeechSynthesizerListener {
    void onEvent(int type);

    void onError(int code, String msg);
}
