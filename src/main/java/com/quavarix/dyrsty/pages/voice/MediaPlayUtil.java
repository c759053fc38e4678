package com.quavarix.dyrsty.pages.voice;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * One shared MediaPlayer for voice notes: init, then playSound; release stops and frees it.
 */
public class MediaPlayUtil {

    private static final String TAG = "MediaPlayUtil";
    private static MediaPlayer mediaPlayer;
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    /**
     * Plays the file or URL from the start once it is prepared. A source that cannot be opened
     * ends playback at once through the completion listener.
     */
    public static void playSound(String uri, MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mediaPlayer.setDataSource(appContext, Uri.parse(uri));
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "playSound " + uri, e);
            if (listener != null) {
                listener.onCompletion(mediaPlayer);
            }
        }
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
