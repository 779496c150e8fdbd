/*
 * Receives engine state codes and acts on them for the controller. Nothing happens unless the low
 * byte is 2; the second byte then picks pause, stop or init failure. Engines send 770 (0x302,
 * sub-state 3) before downloading the component and 1026 (0x402, sub-state 4) after init or start
 * errors.
 */
package com.qd.smreader.listen;

import android.view.View;

import com.app.handyreader.R;

final class ControllerCallback implements TtsEngine.StateCallback {

  final TtsController owner;

  ControllerCallback(TtsController controller) {
    owner = controller;
  }

  @Override
  public final void onStateChanged(int newState) {
    switch (newState & 0xFF) {
      case 2 :
        // Bits 8 to 15 hold the sub-state, e.g. (0x402 & 0xFF00) >> 8 gives 4.
        int sub = (newState & 0xFF00) >> 8;
        switch (sub) {
          case 2 : // 暂停
            // While the activity still shows its waiting indicator, a pause request becomes a full
            // stop instead.
            if (owner.activity.isWaiting()) {
              owner.stopPlayback(false);
            } else if (owner.currentEngine != null) {
              owner.currentEngine.pause();
            }
            break;
          case 3 : // 停止
            // Both branches rewind the player controls and reset the engine state to 3; only a
            // non-zero state also stops playback and cancels the listen timer.
            if (owner.currentEngine.getLevel() == 0) {
              if (owner.activity != null && owner.activity.findViewById(R.id.LinearLayoutListener) != null && owner.activity.findViewById(
                  R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
                owner.hideListenerLayout();
              }
              owner.readControl.onPrevious();
              owner.readControl.onPlay();
              owner.currentEngine.resetLevel();
            } else {
              if (owner.currentEngine.getLevel() != 0) {
                owner.stopPlayback(false);
                if (owner.activity != null && owner.activity.findViewById(R.id.LinearLayoutListener) != null && owner.activity.findViewById(
                    R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
                  owner.hideListenerLayout();
                }
              }
              owner.readControl.onPrevious();
              owner.readControl.onPlay();
              owner.currentEngine.resetLevel();
              if (owner.listenClock != null) {
                owner.listenClock.cancelTimer();
              }
            }
            break;
          case 4 : // 语音引擎初始化失败
            owner.readControl.onPrevious();
            owner.showInstallDialog();
            break;
        }
    }
  }
}
