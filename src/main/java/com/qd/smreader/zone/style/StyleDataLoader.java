/*
 * Loads successive pages of styled form data per tab and tracks each in-flight request in a future
 * map keyed by tab index. loadPage turns the pagination's list-button action into a typed callback
 * and dispatches it. The dispatcher hands back the parsed entity, and requestPage then deletes the
 * cached response file, builds the URL and submits a POST or a pull with a PullCallback. cancelAll
 * cancels and forgets every tracked request.
 */
package com.qd.smreader.zone.style;

import android.content.ContentValues;
import android.text.TextUtils;

import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public final class StyleDataLoader {
    /**
     * Reports one page load's outcome; onLoadFinished follows every non-null result when a
     * pagination is present.
     */
    public static interface PageCallback {
        void onFormLoaded(NdStyleFormData ndStyleFormData, StylePagination stylePagination);

        void onLoadFailed(StylePagination stylePagination);

        void onLoadFinished(StylePagination stylePagination);
    }

    /**
     * Maps a tab key to its latest request future; a new request for the same tab overwrites the
     * previous entry.
     */
    HashMap<String, Future<?>> futures = new HashMap<>();

    // Drops the cached page file, submits the request for the next page and remembers its future by key.
    static void requestPage(StyleDataLoader loader, DataPullover pullover, ContentValues values, StylePagination pagination,
            PageCallback callback, String key, int dataType, NdAction.Entity entity) {
        Future submitPullWithTag;
        if (pullover != null) {
            // Any existing cache file for this request is deleted before submitting, so no earlier
            // page response is left at that path.
            String buildCacheFileName = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, dataType, null, entity.toContentValues(), NdStyleFormData.class);
            if (!TextUtils.isEmpty(buildCacheFileName)) {
                File file = new File(buildCacheFileName);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
            // The pi and ps values are merged into the entity's URL, and the result decides which
            // submission branch runs below.
            String buildUrlWithValues = StyleHelper.buildUrlWithValues(entity.getUrl(), values);
            PullCallback pullCallback = new PullCallback(loader, pagination, callback, key);
            // Recommendation searches post the bookshelf's book ids as a multipart body; on any
            // exception a null future is stored, which loadPage treats as not loading.
            if ("readrecommend".equals(entity.getName()) && buildUrlWithValues.contains("act=5001") && buildUrlWithValues.contains("searchtype=recommend")) {
                try {
                    submitPullWithTag = pullover.submitPost(DataPullover.Protocol.ACT, dataType, buildUrlWithValues, NdStyleFormData.class, null, buildCacheFileName, pullCallback, MultipartBody.buildBody(new MultipartBody.MultipartPart("bookids", BookshelfDataManager.getInstance().getBookIds())));
                } catch (Exception e) {
                    e.printStackTrace();
                    submitPullWithTag = null;
                }
            } else if (buildUrlWithValues.contains("searchtype=filter") && pagination.extraBundle != null && pagination.extraBundle.getByteArray("filter") != null) {
                // Filter searches post the filter bytes from the pagination bundle; this call's
                // future is stored like the others.
                submitPullWithTag = pullover.submitPost(DataPullover.Protocol.ACT, dataType, buildUrlWithValues, NdStyleFormData.class, null, buildCacheFileName, pullCallback, pagination.extraBundle.getByteArray("filter"));
            } else {
                submitPullWithTag = pullover.submitPullWithTag(DataPullover.Protocol.ACT, dataType, buildUrlWithValues, NdStyleFormData.class, null, buildCacheFileName, pullCallback, true);
            }
            // Storing the future under the key marks the tab as loading until PullCallback removes
            // it or the future completes.
            if (loader.futures != null) {
                loader.futures.put(key, submitPullWithTag);
            }
        }
    }

    public static StyleDataLoader getInstance() {
        return new StyleDataLoader();
    }

    private StyleDataLoader() {
    }

    public final synchronized void loadPage(DataPullover pullover, StylePagination pagination, PageCallback callback) {
        boolean isLoading = false;
        // Requests are keyed by tab index; a tab whose stored future is not yet done, or was
        // cancelled, is treated as loading and this call does nothing.
        String key = String.valueOf(pagination.tabIndex);
        if (this.futures != null && this.futures.containsKey(key)) {
            Future<?> future = this.futures.get(key);
            if (future != null) {
                if (future.isCancelled() || !future.isDone()) {
                    isLoading = true;
                } else {
                    isLoading = false;
                }
            }
        }
        if (!isLoading) {
            String listButtonAction = pagination.listButtonAction;
            // The request asks for the page after the last one loaded: pageIndex 2 with pageSize
            // 20 sends pi=3 and ps=20.
            int pageIndex = pagination.pageIndex + 1;
            int pageSize = pagination.pageSize;
            ContentValues extras = new ContentValues();
            extras.put("pi", Integer.valueOf(pageIndex));
            extras.put("ps", Integer.valueOf(pageSize));
            NdAction.Entity entity = NdAction.Entity.parse(listButtonAction);
            // Only readbyte, readcomment and readrecommend actions start a request; an unparsable
            // or other action leaves the call without effect and without calling the callback.
            if (entity != null && "readbyte".equals(entity.getName())) {
                NdActionDispatcher.readByte(listButtonAction, new ReadByteCallback(this, pullover, extras, pagination, callback, key));
            } else if (entity != null && "readcomment".equals(entity.getName())) {
                NdActionDispatcher.readComment(listButtonAction, new ReadCommentCallback(this, pullover, extras, pagination, callback, key));
            } else if (entity != null && "readrecommend".equals(entity.getName())) {
                NdActionDispatcher.readRecommend(listButtonAction, new ReadRecommendCallback(this, pullover, extras, pagination, callback, key));
            }
        }
    }

    public final void cancelAll() {
        if (this.futures != null && !this.futures.isEmpty()) {
            for (Map.Entry<String, Future<?>> entry : this.futures.entrySet()) {
                if (entry != null) {
                    Future future = entry.getValue();
                    // Each stored future is cancelled with interruption, then the whole map is
                    // cleared so later loadPage calls for any tab proceed.
                    if (future != null && (!future.isCancelled() || !future.isDone())) {
                        future.cancel(true);
                    }
                }
            }
            this.futures.clear();
        }
    }
}
