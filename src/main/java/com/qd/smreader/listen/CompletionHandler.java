/*
 * Main-thread handler that turns a message with what 0 into an error-free completion call on the
 * controller's speech listener, so the normal next-page path runs.
 */
package com.qd.smreader.listen;

import android.os.Handler;
import android.os.Message;

final class CompletionHandler extends Handler {

  final TtsController owner;

  CompletionHandler(TtsController controller) {
    owner = controller;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 0 : // 语音完成
        owner.speechListener.onCompleted(null);
        break;
      default :
        super.handleMessage(msg);
        break;
    }
  }
}
