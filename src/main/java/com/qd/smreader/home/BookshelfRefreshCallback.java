/*
 * HTTP callback that, on any successful response, reloads BookshelfDataManager from the directory
 * returned by StoragePaths.getOrCreateRootDir; the response itself is not read.
 */
package com.qd.smreader.home;

import com.qd.http.okhttp.callback.ObjectCallback;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

final class BookshelfRefreshCallback extends ObjectCallback {

    final ShuCheng.StartupPullCallback shuCheng;

    BookshelfRefreshCallback(ShuCheng.StartupPullCallback shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void onResponse(Object response, int id) {
        BookshelfDataManager.getInstance().reload(new File(StoragePaths.getOrCreateRootDir()));
    }

    /**
     * Errors are ignored, so the bookshelf keeps whatever data it already had.
     */
    @Override
    public final void onError(okhttp3.Call call, Exception e, int id) {

    }
}
