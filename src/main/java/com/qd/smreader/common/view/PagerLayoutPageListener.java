/*
 * On each page selection, stores the index in the pager layout, moves the indicator to it and then
 * tells the layout's listener.
 */
package com.qd.smreader.common.view;

import android.view.View;

import com.qd.smreader.common.widget.CircleFlowIndicator;

import android.support.v4.view.ViewPager;

final class PagerLayoutPageListener extends ViewPager.SimpleOnPageChangeListener {

    final PagerLayout layout;

    PagerLayoutPageListener(PagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onPageSelected(int position) {
        layout.currentIndex = position;

        if (layout.indicatorView != null) {
            // The ADVANCED style expects a CircleFlowIndicator and other styles a PagerIndicator,
            // so the indicator's class must match the style or the cast fails.
            if (layout.styleType == PagerLayout.StyleType.ADVANCED) {
                CircleFlowIndicator indicator = (CircleFlowIndicator) layout.indicatorView;
                View v = layout.indicatorView;
                indicator.selectPage(position);
            } else {
                ((PagerIndicator) layout.indicatorView).setIndex(layout.currentIndex);
            }
        }
        if (layout.pageSelectedListener != null) {
            layout.pageSelectedListener.onPageSelected(layout.currentIndex);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
