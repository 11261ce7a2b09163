/*
 * Keeps one MediaPlayer. startPlaying releases the previous player, then builds a new one that
 * starts itself once asynchronous preparation finishes.
 */
package cn.com.velnera.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one audio file or URL at a time; a new start stops the one before.
 */
public class Mp3PlayUtils {
    private MediaPlayer player;

    public void startPlaying(String path) {
        if (player != null) {
            // Releasing also stops any sound that is still playing.
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Returns at once; playback starts later from the prepared callback, so a network URL
            // does not block the caller.
            player.prepareAsync();
        } catch (Exception e) {
            XLog.e("Mp3PlayUtils", "play " + path + ": " + e);
            player.release();
            player = null;
        }
    }
}
