/*
 * Forwards the entity from NdActionDispatcher.readRecommend to StyleDataLoader.requestPage,
 * together with the captured loader, pullover, query values, pagination, callback and tab key. For
 * a readrecommend entity that method may post the bookshelf's book ids instead of issuing a plain
 * pull.
 */
package com.qd.smreader.zone.style;

import android.content.ContentValues;

import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.zone.ndaction.NdAction;

final class ReadRecommendCallback implements NdAction.EntityCallback {
    final StyleDataLoader loader;
    final DataPullover pullover;
    /**
     * Holds the pi and ps values that requestPage merges into the entity's URL.
     */
    final ContentValues values;
    final StylePagination pagination;
    final StyleDataLoader.PageCallback callback;
    final String key;

    ReadRecommendCallback(StyleDataLoader styleDataLoader, DataPullover dataPullover, ContentValues contentValues, StylePagination stylePagination, StyleDataLoader.PageCallback pageCallback, String str) {
        this.loader = styleDataLoader;
        this.pullover = dataPullover;
        this.values = contentValues;
        this.pagination = stylePagination;
        this.callback = pageCallback;
        this.key = str;
    }

    @Override
    public final boolean onEntityResult(int dataType, NdAction.Entity entity) {
        StyleDataLoader.requestPage(this.loader, this.pullover, this.values, this.pagination, this.callback, this.key, dataType, entity);
        return true;
    }
}
