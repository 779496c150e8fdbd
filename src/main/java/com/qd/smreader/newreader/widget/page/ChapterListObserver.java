/*
 * Observer that stores a fetched chapter list in the page context as a weak reference and hands
 * its subscription handle to that context.
 */
package com.qd.smreader.newreader.widget.page;

import com.qd.smreader.util.ListUtils;

import java.lang.ref.WeakReference;
import java.util.List;

final class ChapterListObserver implements io.reactivex.SingleObserver {

  final PageContext pageLoader;

  ChapterListObserver(PageContext pageLoader) {
    this.pageLoader = pageLoader;
  }

  @Override
  public final void onSuccess(Object t) {
    List list = (List) t;
    // When the check fails, any list reference set earlier stays as it was.
    if (!ListUtils.isEmpty(list)) {
      pageLoader.chapterListRef = new WeakReference<>(list);
    }
  }

  @Override
  public final void onError(Throwable e) {}

  @Override
  public final void onSubscribe(io.reactivex.disposables.Disposable d) {
    pageLoader.chapterListDisposable = d;
  }

}
