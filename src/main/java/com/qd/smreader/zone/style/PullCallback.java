/*
 * Applies the result of one page request to a StylePagination. A non-empty first form advances the
 * page index and then either goes to the page callback or is appended to the pagination's form
 * view, while an empty or null result ends loading. Each outcome, error included, removes this
 * callback's key from the loader's futures map, so StyleDataLoader.loadPage stops treating that
 * tab as loading.
 */
package com.qd.smreader.zone.style;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreaderlib.util.Logger;

final class PullCallback implements PullListener {
    final StyleDataLoader loader;
    final StylePagination pagination;
    final StyleDataLoader.PageCallback callback;
    /**
     * Tab index as a string, the same key under which StyleDataLoader stored this request's
     * future.
     */
    final String key;

    PullCallback(StyleDataLoader styleDataLoader, StylePagination stylePagination, StyleDataLoader.PageCallback pageCallback, String str) {
        this.loader = styleDataLoader;
        this.pagination = stylePagination;
        this.callback = pageCallback;
        this.key = str;
    }

    @Override
    public final void onPulled(int dataType, Object data, DataPullover.RequestOptions extras) {
        // The cast relies on the pull having been submitted for NdStyleFormData, as
        // StyleDataLoader.requestPage does; a null result is handled as a failure.
        handleResult((NdStyleFormData) data);
    }

    private synchronized void handleResult(NdStyleFormData data) {
        if (data != null) {
            FormEntity form = null;
            if (!(data.formList == null || data.formList.isEmpty())) {
                form = data.formList.get(0);
            }
            if (this.pagination != null) {
                if (form != null && form.dataItemList != null && !form.dataItemList.isEmpty()) {
                    StylePagination stylePagination = this.pagination;
                    stylePagination.pageIndex++;
                    // A first-group form in the new-special style is handed whole to the callback
                    // instead of being appended to the existing view.
                    if (form.groupIndex == 0 && StyleHelper.isStyle(form, NdDataConst.FormStyle.NEW_SPECIAL)) {
                        if (this.callback != null) {
                            this.callback.onFormLoaded(data, this.pagination);
                        }
                    } else {
                        FormView formView = this.pagination.formView;
                        if (formView != null) {
                            formView.appendEntity(form, FormView.AppendTo.END);
                            formView.bindData();
                        }
                    }
                } else {
                    StylePagination stylePagination2 = this.pagination;
                    // With no items, recordNum is capped at the pages already loaded, e.g.
                    // pageIndex 3 and pageSize 20 give 60.
                    stylePagination2.recordNum = this.pagination.pageIndex * this.pagination.pageSize;
                    Logger.error("%%  page more dataItemList error!!!");
                }
                if (this.callback != null) {
                    this.callback.onLoadFinished(this.pagination);
                }
            }
        } else if (this.callback != null) {
            this.callback.onLoadFailed(this.pagination);
        }
        // Clearing the key lets the next loadPage for this tab submit a new request.
        if (this.loader.futures != null && this.loader.futures.containsKey(this.key)) {
            this.loader.futures.remove(this.key);
        }
    }

    @Override
    public final synchronized void onError(int dataType, int errorCode, DataPullover.RequestOptions extras) {
        if (this.callback != null) {
            this.callback.onLoadFailed(this.pagination);
        }
        if (this.loader.futures != null && this.loader.futures.containsKey(this.key)) {
            this.loader.futures.remove(this.key);
        }
    }
}
