/*
 * Runs when the purchased-chapter fetch completes, ignoring its value. Hands the listener the
 * chapter range from two before to six after the index captured at request time, together with the
 * loader's current index.
 */
package com.qd.smreader.newreader.widget.page;

import com.qd.smreader.newreader.model.manager.AutoBuyManager;

final class PreloadResultHandler implements io.reactivex.functions.Consumer {
  final LocalPageLoader pageLoader;

  final int chapterIndex;

  PreloadResultHandler(LocalPageLoader pageLoader, int chapterIndex) {
    this.pageLoader = pageLoader;
    this.chapterIndex = chapterIndex;
  }

  @Override
  public final void accept(Object t) {
    if (null != pageLoader.listener) {
      // E.g. captured index 10 gives bounds 8 and 16 with focus 10. Near the start, the lower
      // bound goes negative and is passed on as is.
      final int startIndex = chapterIndex - 2;
      final int endIndex = chapterIndex + 6;
      final int focusIndex = chapterIndex;
      pageLoader.listener.onPagesLoaded(AutoBuyManager.getInstance().getChapterRange(startIndex, endIndex, focusIndex),
              pageLoader.chapterIndex);
    }
  }

}
