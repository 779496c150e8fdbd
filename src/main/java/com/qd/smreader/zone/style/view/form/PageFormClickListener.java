package com.qd.smreader.zone.style.view.form;

import android.view.View;

/**
 * The up button: the top images above show their previous page.
 */
final class PageFormClickListener implements View.OnClickListener {
    private final StyleWidgetPageFormView pageView;

    PageFormClickListener(StyleWidgetPageFormView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onClick(View view) {
        StyleWidgetPageFormView.pageUpTopImgForm(pageView);
    }

}
