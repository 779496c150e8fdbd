/*
 * Wraps a ViewPager page-change listener so that the pager's positions 0 and count+1 are reported
 * to the delegate as the last and first pages. Once scrolling stops on one of them, the pager
 * jumps to its twin.
 */
package com.qd.smreader.common.view;

import android.support.v4.view.ViewPager;

public final class LoopPageChangeListener implements ViewPager.OnPageChangeListener {

    private ViewPager.OnPageChangeListener delegate;
    private ViewPager viewPager;
    /**
     * Set after an edge position is reported, so that the selection caused by the jump is not
     * reported again.
     */
    private boolean scrollHandled;

    public LoopPageChangeListener(ViewPager.OnPageChangeListener delegate, ViewPager viewPager) {
        this.delegate = delegate;
        this.viewPager = viewPager;
    }

    @Override
    public final void onPageScrollStateChanged(int v) {
        // State 0 is idle, and the jumps run without animation so the swap is not seen.
        if (v == 0) {
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(viewPager.getAdapter().getCount(), false);
            } else if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() + 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
        delegate.onPageScrollStateChanged(v);
    }

    @Override
    public final void onPageSelected(int v) {
        if (v == 0) {
            delegate.onPageSelected(viewPager.getAdapter().getCount() - 1);
            scrollHandled = true;
        } else if (v == viewPager.getAdapter().getCount() + 1) {
            delegate.onPageSelected(0);
            scrollHandled = true;
        } else {
            // With count 3, selecting 0 reports 2; the idle jump to 3 maps to 2 again and is
            // skipped here.
            if (!scrollHandled) {
                delegate.onPageSelected(v - 1);
            }
            scrollHandled = false;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
}
