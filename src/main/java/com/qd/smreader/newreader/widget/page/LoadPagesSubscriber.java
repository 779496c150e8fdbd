/*
 * Emits, as one value, the pages that the context's loadChapterPage builds for a single chapter in
 * preload mode.
 */
package com.qd.smreader.newreader.widget.page;

import java.util.List;

final class LoadPagesSubscriber implements io.reactivex.SingleOnSubscribe<List<TxtPage>> {

  final PageContext pageLoader;
  final int chapterIndex;

  LoadPagesSubscriber(PageContext pageLoader, int chapterIndex) {
    this.pageLoader = pageLoader;
    this.chapterIndex = chapterIndex;
  }

  @Override
  public final void subscribe(io.reactivex.SingleEmitter<List<TxtPage>> s) {
    // The work runs on whichever scheduler the subscription is placed on.
    s.onSuccess(pageLoader.loadChapterPage(chapterIndex, true));
  }

}
