package com.qd.smreader.newreader.widget.page;

import java.util.List;

/**
 * Loads a chapter's pages in preload mode, so no charge prompt or end-of-book callback is raised.
 */
final class LoadPagesSubscriber implements io.reactivex.n<List<TxtChapter2>> {

  final PageContext pageLoader;
  final int chapterIndex;

  LoadPagesSubscriber(PageContext pageLoader, int chapterIndex) {
    this.pageLoader = pageLoader;
    this.chapterIndex = chapterIndex;
  }

  @Override
  public final void a(io.reactivex.l<List<TxtChapter2>> s) {
    s.a(pageLoader.loadChapterPage(chapterIndex, true));
  }

}
