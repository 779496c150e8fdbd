/*
 * Supplies a page flow source with the pager layout's item count, read again on every call.
 */
package com.qd.smreader.common.view;

import com.qd.smreader.common.widget.PageFlowSource;

final class PagerLayoutCountProvider implements PageFlowSource.PageCountProvider {

    final PagerLayout layout;

    PagerLayoutCountProvider(PagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final int getPageCount() {
        return layout.getItemCount();
    }
}
