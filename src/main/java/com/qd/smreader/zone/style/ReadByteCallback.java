/*
 * Bridges a readbyte action to a page request. When NdActionDispatcher.readByte delivers the
 * parsed entity, every value captured at construction is passed with it to
 * StyleDataLoader.requestPage, which submits the pull and records its future under the key.
 */
package com.qd.smreader.zone.style;

import android.content.ContentValues;

import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.ReadAjaxNdAction;

final class ReadByteCallback implements ReadAjaxNdAction.ByteReadListener {
    final StyleDataLoader loader;
    final DataPullover pullover;
    final ContentValues values;
    final StylePagination pagination;
    final StyleDataLoader.PageCallback callback;
    final String key;

    ReadByteCallback(StyleDataLoader styleDataLoader, DataPullover dataPullover, ContentValues contentValues, StylePagination stylePagination, StyleDataLoader.PageCallback pageCallback, String str) {
        this.loader = styleDataLoader;
        this.pullover = dataPullover;
        this.values = contentValues;
        this.pagination = stylePagination;
        this.callback = pageCallback;
        this.key = str;
    }

    @Override
    public final boolean onByteRead(int dataType, NdAction.Entity entity) {
        StyleDataLoader.requestPage(this.loader, this.pullover, this.values, this.pagination, this.callback, this.key, dataType, entity);
        // The request is submitted before returning true, and completion is reported later through
        // PullCallback rather than here.
        return true;
    }
}
