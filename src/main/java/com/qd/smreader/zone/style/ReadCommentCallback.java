/*
 * Does the same bridging for readcomment actions: the entity delivered by
 * NdActionDispatcher.readComment is forwarded to StyleDataLoader.requestPage. It goes with the
 * pagination, the page-index and page-size values, the callback and the tab key captured at
 * construction.
 */
package com.qd.smreader.zone.style;

import android.content.ContentValues;

import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.ReadCommentNdAction;

final class ReadCommentCallback implements ReadCommentNdAction.CommentReadListener {
    final StyleDataLoader loader;
    final DataPullover pullover;
    final ContentValues values;
    final StylePagination pagination;
    final StyleDataLoader.PageCallback callback;
    /**
     * Key under which requestPage stores the future, letting loadPage skip this tab while the
     * request runs.
     */
    final String key;

    ReadCommentCallback(StyleDataLoader styleDataLoader, DataPullover dataPullover, ContentValues contentValues, StylePagination stylePagination, StyleDataLoader.PageCallback pageCallback, String str) {
        this.loader = styleDataLoader;
        this.pullover = dataPullover;
        this.values = contentValues;
        this.pagination = stylePagination;
        this.callback = pageCallback;
        this.key = str;
    }

    @Override
    public final boolean onCommentRead(int dataType, NdAction.Entity entity) {
        // Always returns true once the page request has been handed off.
        StyleDataLoader.requestPage(this.loader, this.pullover, this.values, this.pagination, this.callback, this.key, dataType, entity);
        return true;
    }
}
