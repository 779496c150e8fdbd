package com.qd.smreader.common.guide;

import qd.android.support.v4.view.ViewPager;

/**
 * Page-change callbacks that do nothing.
 */
final class PageChangeListener implements ViewPager.f {
   final ShelfGuideActivity activity;

    PageChangeListener(ShelfGuideActivity activity) {
        this.activity = activity;
    }

    public final void a(int i) {

    }

    public final void b(int i) {

    }
}
