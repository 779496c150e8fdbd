/*
 * Page-change listener bound to the guide activity; both overridden callbacks have empty bodies,
 * so page selection and scroll-state changes trigger nothing.
 */
package com.qd.smreader.common.guide;

import android.support.v4.view.ViewPager;

final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
   final ShelfGuideActivity activity;

    PageChangeListener(ShelfGuideActivity activity) {
        this.activity = activity;
    }

    public final void onPageSelected(int i) {

    }

    public final void onPageScrollStateChanged(int i) {

    }
}
