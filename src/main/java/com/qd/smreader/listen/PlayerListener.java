/*
 * The callbacks through which a player reports play, pause, stop, seek, speed, loading, track
 * steps, preparing and errors.
 */
package com.qd.smreader.listen;

public interface PlayerListener {
   void onPlay();

   void onLoadingChanged(boolean loading);

   void onSeek(int position);

   void onPause();

   void onSpeedChanged(int speed);

   void onStop();

   void onPrevious();

   void onNext();

   void onPreparing();

   void onError();
}
