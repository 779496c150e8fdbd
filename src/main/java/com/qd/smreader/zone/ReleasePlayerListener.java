/*
 * Frees a MediaPlayer's resources as soon as playback completes; the player cannot be used after
 * release.
 */
package com.qd.smreader.zone;

import android.media.MediaPlayer;

final class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {
    final DownloadController owner;

    ReleasePlayerListener(DownloadController outer) {
        owner = outer;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
