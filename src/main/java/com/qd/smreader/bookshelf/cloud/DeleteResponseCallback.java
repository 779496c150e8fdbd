/*
 * Reports the delete request's result with a toast and, on success, reloads the first page, which
 * replaces the whole list.
 */
package com.qd.smreader.bookshelf.cloud;

import com.app.handyreader.R;
import com.qd.http.okhttp.callback.StringCallback;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.ToastUtils;

final class DeleteResponseCallback extends StringCallback {
    final DeleteClickListener parent;

    DeleteResponseCallback(DeleteClickListener deleteClickListener) {
        this.parent = deleteClickListener;
    }

    @Override
    public final void onResponse(Object o, int id) {
        ToastUtils.showRes(R.string.delete_success);
        this.parent.activity.loadBooks(UrlConfig.apiAct1031Url);
    }

    @Override
    public final void onError(okhttp3.Call call, Exception e, int id) {
        ToastUtils.showRes(R.string.delete_cloud_books_failed);
    }
}
