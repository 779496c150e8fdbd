/*
 * Pagination listener that stores each loaded pagination on the layout and then refreshes the
 * footer from it. It passes loading state changes to the layout's loading indicator.
 */
package com.qd.smreader.zone.style.view;

import com.qd.smreader.zone.style.StylePagination;

final class PaginationCallback implements SuperStyleView.ExtendedPaginationListener {

    PaginationCallback(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onPaginationLoaded(StylePagination pagination) {
        layout.pagination = pagination;
        layout.updateFooterView(layout.pagination);
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
        layout.showLoading(isLoading);
    }

    final StyleLayout layout;
}
