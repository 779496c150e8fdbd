/*
 * Page-load callback for the layout. A finished load updates the footer only if it belongs to the
 * layout's current pagination, and it always clears scrollFlag. A failure shows a network error
 * toast. Loaded forms are grouped by page index and appended to the adapter's items.
 */
package com.qd.smreader.zone.style.view;

import com.app.handyreader.R;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.zone.style.StyleDataLoader;
import com.qd.smreader.zone.style.StyleHelper;
import com.qd.smreader.zone.style.StylePagination;

import java.util.ArrayList;

final class StyleDataLoadCallback implements StyleDataLoader.PageCallback {

    StyleDataLoadCallback(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onLoadFinished(StylePagination pagination) {
        if (pagination == layout.pagination) {
            layout.updateFooterView(pagination);
        }
        // Reset even for a stale pagination; otherwise PaginatingScrollListener would keep
        // skipping its load branch.
        layout.scrollFlag = false;
    }

    @Override
    public final void onLoadFailed(StylePagination pagination) {
        ToastUtils.showRes(R.string.network_error);
    }

    @Override
    public final void onFormLoaded(NdStyleFormData formData, StylePagination pagination) {
        if (layout.adapter != null) {
            final ArrayList<StyleHelper.FormGroup> formGroups = layout.adapter.getItems();
            if (formGroups != null && formData != null && formData.formList != null &&
                    !formData.formList.isEmpty()) {
                // The footer is taken off the container as soon as non-empty form data arrives.
                if (layout.footerContainer.getChildCount() > 0) {
                    layout.footerContainer.removeView(layout.footerView);
                }

                // Sets record count 1 on the last existing group's first entity and on the
                // pagination. formGroups must be non-empty here for get(size - 1) to succeed.
                formGroups.get(formGroups.size() - 1).getFirstEntity().recordCount = 1;
                if (pagination != null) {
                    pagination.recordNum = 1;
                }

                // pagination is only dereferenced when present, matching the null check above.
                if (pagination != null) {
                    // New groups go after the existing ones, and the adapter is notified so the
                    // list grows in place.
                    formGroups.addAll(StyleHelper.groupFormsByPage(formData, pagination.pageIndex));
                }
                layout.adapter.notifyDataSetChanged();
            }
        }
    }

    final StyleLayout layout;
}
