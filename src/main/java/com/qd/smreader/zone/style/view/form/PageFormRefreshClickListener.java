package com.qd.smreader.zone.style.view.form;

import android.view.View;

/**
 * Forwards clicks to the page view's refresh.
 */
final class PageFormRefreshClickListener implements View.OnClickListener {
    private final StyleWidgetPageFormView pageView;

    PageFormRefreshClickListener(StyleWidgetPageFormView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onClick(View view) {
        StyleWidgetPageFormView.refreshPage(pageView);
    }

}
