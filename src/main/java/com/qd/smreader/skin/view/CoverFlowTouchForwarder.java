/*
 * Forwards touches on the cover-flow layout to its inner ViewPager, so swipes that land outside
 * the pager still turn pages.
 */
package com.qd.smreader.skin.view;

import android.view.MotionEvent;
import android.view.View;

final class CoverFlowTouchForwarder implements View.OnTouchListener {
    final CoverFlowViewPager pager;

    CoverFlowTouchForwarder(CoverFlowViewPager coverflowviewpager) {
        pager = coverflowviewpager;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        return pager.viewPager.dispatchTouchEvent(motionevent);
    }
}
