package com.qd.smreader.zone.style.view.form;

import android.view.View;

/**
 * The down button: the top images above show their next page.
 */
final class PageFormRefreshClickListener implements View.OnClickListener {
    private final StyleWidgetPageFormView pageView;

    PageFormRefreshClickListener(StyleWidgetPageFormView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onClick(View view) {
        StyleWidgetPageFormView.pageDownTopImgForm(pageView);
    }

}
