/*
 * Loads the context's pending chapter synchronously inside subscribe, logs the time taken, then
 * emits a placeholder object that only signals completion.
 */
package com.qd.smreader.newreader.widget.page;

import android.util.Log;

import java.io.IOException;

final class LocalPageLoadSubscriber implements io.reactivex.SingleOnSubscribe<Object> {
  final PageContext loader;

  LocalPageLoadSubscriber(PageContext loader) {
    this.loader = loader;
  }

  @Override
  public final void subscribe(io.reactivex.SingleEmitter<Object> subscriber) throws IOException {
    final long start = System.currentTimeMillis();
    PageContext.loadChapterPages(loader, loader.pendingChapter);
    // Milliseconds divided by 1000f give seconds, e.g. 1500 ms logs 1.5.
    Log.d("LocalPageLoader", "subscribe: " + (System.currentTimeMillis() - start) / 1000f);
    subscriber.onSuccess(new Object());
  }

}
