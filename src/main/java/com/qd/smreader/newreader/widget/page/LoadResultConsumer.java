/*
 * Applies a boolean load result to the page context. The flag goes into loadState. Success
 * rebuilds the pages and reports the page ready, while failure reports it with the page count. The
 * view is then refreshed unless the page-turn mode is 4.
 */
package com.qd.smreader.newreader.widget.page;

import com.qd.smreader.newreader.model.manager.NightModeStore;

final class LoadResultConsumer implements io.reactivex.functions.Consumer {

  final PageContext pageLoader;

  LoadResultConsumer(PageContext pageLoader) {
    this.pageLoader = pageLoader;
  }

  @Override
  public final void accept(Object result) {
    final Boolean loaded = (Boolean) result;
    pageLoader.loadState.loaded = loaded;
    if (loaded) {
      pageLoader.resetPages();
      PageContext.notifyPageReady(pageLoader, pageLoader.chapterIndex, pageLoader.loadState.pageIndex);
    } else {
      PageContext.notifyPageFailed(pageLoader, pageLoader.chapterIndex, pageLoader.loadState.pageIndex, pageLoader.loadState.pageCount);
    }
    if (NightModeStore.getInstance().getPageTurnMode() != 4) {
      pageLoader.pageView.refresh();
    }
  }

}
