package com.qd.smreader.common.view;

import qd.android.support.v4.view.ViewPager;

/**
 * Translates the padded page positions of a looping pager back into real page indices for the
 * wrapped listener.
 */
public final class LoopPageChangeListener implements ViewPager.f {

    private ViewPager.f delegate;
    private ViewPager viewPager;
    private boolean scrollHandled;

    public LoopPageChangeListener(ViewPager.f delegate, ViewPager viewPager) {
        this.delegate = delegate;
        this.viewPager = viewPager;
    }

    @Override
    public final void b(int v) {
        // Once scrolling settles on a padding page, jumps without animation to the real page it
        // mirrors.
        if (v == 0) {
            if (viewPager.b() + 1 == 0) {
                viewPager.setCurrentItem(viewPager.a().b() - 1, false);
            } else if (viewPager.b() + 1 == viewPager.a().b() + 1) {
                viewPager.setCurrentItem(0, false);
            }
        }
        delegate.b(v);
    }

    /**
     * Padding page 0 reports the last real page and the final padding page reports page 0. The
     * scrollHandled flag stops the next ordinary selection from being reported twice.
     */
    @Override
    public final void a(int v) {
        if (v == 0) {
            delegate.a(viewPager.a().b() - 1);
            scrollHandled = true;
        } else if (v == viewPager.a().b() + 1) {
            delegate.a(0);
            scrollHandled = true;
        } else {
            if (!scrollHandled) {
                delegate.a(v - 1);
            }
            scrollHandled = false;
        }
    }
}
