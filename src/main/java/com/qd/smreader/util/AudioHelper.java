package com.qd.smreader.util;

import android.content.Context;
import android.media.AudioManager;

import com.qd.smreader.ApplicationInit;

/**
 * Audio around reading aloud.
 */
public final class AudioHelper {

    private AudioHelper() {
    }

    /** Takes the music stream's audio focus, so other players pause while the book is read aloud. */
    public static void prepare() {
        AudioManager manager = (AudioManager) ApplicationInit.appContext.getSystemService(Context.AUDIO_SERVICE);
        if (manager != null) {
            manager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}
