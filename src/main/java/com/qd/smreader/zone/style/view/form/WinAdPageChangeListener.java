/*
 * When the ad pager turns to a page, stores the page index as item_page on the enclosing style
 * view and sets the pager title from the titles array at that index.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.smreader.common.view.PagerLayout;
import com.qd.smreader.zone.style.view.StyleView;

final class WinAdPageChangeListener implements PagerLayout.PageChangeListener {
    private final StyleWinAdFormView adView;

    WinAdPageChangeListener(StyleWinAdFormView adView) {
        this.adView = adView;
    }

    @Override
    public void onPageChanged(int index) {
        final StyleView parent = adView.getStyleView();
        if (parent != null) {
            parent.putInt("item_page", index);
        }
        // An index at or past the end of titles leaves the title unchanged, as does a missing
        // pager layout or titles array.
        if (adView.pagerLayout != null && adView.titles != null && index < adView.titles.length) {
            adView.pagerLayout.setTitle(adView.titles[index]);
        }
    }

}
