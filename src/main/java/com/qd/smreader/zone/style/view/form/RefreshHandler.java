/*
 * A Handler that answers every message, whatever its contents, by calling
 * MockTabRprcoFormView.refreshLayout on the captured view. It uses the no-argument Handler
 * constructor, so it must be built on a thread with a Looper, and messages run there.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

final class RefreshHandler extends Handler {
  final LinearLayout layout;
  final MockTabRprcoFormView view;

  RefreshHandler(MockTabRprcoFormView mockTabRprcoFormView, LinearLayout linearLayout) {
    view = mockTabRprcoFormView;
    layout = linearLayout;
  }

  @Override
  public final void handleMessage(Message message) {
    MockTabRprcoFormView.refreshLayout(view);
  }
}
