/*
 * Receives the result of an AppUtils bitmap fetch and, on success, wraps the bitmap in a
 * BitmapDrawable and makes it the background of the captured TextView.
 */
package com.qd.smreader.zone.style.view.form;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

final class BackgroundBitmapCallback implements AppUtils.BitmapFetchCallback {
  final TextView textView;
  final MockTabRprcoFormView view;

  BackgroundBitmapCallback(MockTabRprcoFormView mockTabRprcoFormView, TextView textView) {
    view = mockTabRprcoFormView;
    this.textView = textView;
  }

  @Override
  public final void onBitmapFetched(Bitmap bitmap) {
    textView.setBackgroundDrawable(new BitmapDrawable(bitmap));
  }

  /**
   * A failed fetch does nothing, so the TextView keeps whatever background it had.
   */
  @Override
  public final void onFetchBitmapFailed() {
  }
}
