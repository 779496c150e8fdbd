package com.qd.smreader.zone.style.view.form;

import android.view.View;

/**
 * Forwards clicks to the page view's page handler.
 */
final class PageFormClickListener implements View.OnClickListener {
    private final StyleWidgetPageFormView pageView;

    PageFormClickListener(StyleWidgetPageFormView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onClick(View view) {
        StyleWidgetPageFormView.handlePageClick(pageView);
    }

}
