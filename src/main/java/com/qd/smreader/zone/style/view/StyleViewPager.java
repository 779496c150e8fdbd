/*
 * A ViewPager that gives horizontal drags to an inner pager under the finger on its current page.
 * On ACTION_DOWN, if setStyleViewPagerCompat set a finder, it locates the page under the scroll
 * position and asks the finder for a nested pager at the touch. ACTION_UP and ACTION_CANCEL clear
 * that pager. While the nested pager has more than one page, onInterceptTouchEvent declines, so
 * the drag reaches the inner pager.
 */
package com.qd.smreader.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.ViewPager;

public class StyleViewPager extends ViewPager {
    
    public StyleViewPager(Context context) {
        super(context);
    }
    
    public StyleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * 设置风格中嵌套ViewPager的查找方式
     */
    public void setStyleViewPagerCompat(int styleViewPagerCompat) {
        // Only code 1 yields a finder; any other code clears it and turns the nested search off.
        pagerFinder = NestedPagerFinder.create(styleViewPagerCompat);
    }
    
    private NestedPagerFinder.PagerFinder pagerFinder;

    /** A pager inside the current page that the finger is on: it gets the drag, not this one. */
    private ViewPager nestViewPager;

    public void setNestViewPager(ViewPager pager) {
        this.nestViewPager = pager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A nested pager with zero or one page cannot page, so the outer pager keeps intercepting
        // normally.
        if (nestViewPager != null && nestViewPager.getAdapter() != null && nestViewPager.getAdapter().getCount() > 1) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (pagerFinder != null) {
                    View stylePagerParent = null;
                    int position = getCurrentItem();
                    // The current index must be non-negative and below the adapter's page count
                    // before pages are searched.
                    if (position >= 0 && getAdapter() != null && getAdapter().getCount() > position) {
                        int count = getChildCount();
                        for (int i = 0; i < count; i++) {
                            View childAt = getChildAt(i);
                            // Children are not kept in page order, so the current page is the one
                            // under the pager's scroll position.
                            if (childAt != null && childAt.getLeft() <= getScrollX() && getScrollX() < childAt.getRight()) {
                                stylePagerParent = childAt;
                                break;
                            }
                        }
                    }
                    if (stylePagerParent != null && stylePagerParent instanceof ViewGroup) {
                        ViewGroup pager = (ViewGroup) stylePagerParent;
                        // A null result from the finder also clears any nested pager left from an
                        // earlier touch.
                        setNestViewPager(pagerFinder.findPager(pager, ev));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pagerFinder != null) {
                    setNestViewPager(null);
                }
                break;
            default:
                break;
        }
        // The event is always dispatched normally after this bookkeeping.
        return super.dispatchTouchEvent(ev);
    }
}
