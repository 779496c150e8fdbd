/*
 * Tracks an asynchronous chapter parse on the loader. The subscription sits in loadDisposable
 * while the parse runs. Success clears it, passes the page list to the listener and calls
 * onLoadFinished. An error sets loadStatus to 3 and shows a short toast.
 */
package com.qd.smreader.newreader.widget.page;

import com.qd.smreader.common.ToastUtils;

final class ParseResultObserver implements io.reactivex.SingleObserver<Object> {
  final PageContext loader;

  ParseResultObserver(PageContext loader) {
    this.loader = loader;
  }

  @Override
  public final void onSubscribe(io.reactivex.disposables.Disposable disposable) {
    loader.loadDisposable = disposable;
  }

  @Override
  public final void onSuccess(Object ignore) {
    loader.loadDisposable = null;
    if (loader.listener != null) {
      loader.listener.onChapterPagesReady(loader.pageList);
    }
    loader.onLoadFinished();
  }

  @Override
  public final void onError(Throwable throwable) {
    loader.loadStatus = 3;
    ToastUtils.showShort("数据解析错误");
  }

}
