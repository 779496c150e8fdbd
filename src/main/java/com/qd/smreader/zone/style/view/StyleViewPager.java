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
        pagerFinder = NestedPagerFinder.create(styleViewPagerCompat);
    }
    
    private NestedPagerFinder.PagerFinder pagerFinder;
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down it finds the page view at the current item and asks the finder for a
        // nested pager under the finger; up or cancel clears it again.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (pagerFinder != null) {
                    View stylePagerParent = null;
                    int position = b();
                    // The current index must be non-negative and below a().b(), read here as the
                    // page count, before pages are searched.
                    if (position >= 0 && a() != null && a().b() > 0 && a().b() > position) {
                        int count = getChildCount();
                        for (int i = 0; i < count; i++) {
                            View childAt = getChildAt(i);
                            if (childAt == null) {
                                continue;
                            }
                            ViewGroup.LayoutParams lp = childAt.getLayoutParams();
                            if (lp == null) {
                                continue;
                            }
                            if (lp instanceof ViewPager.c) {
                                ViewPager.c bytLayoutParam = (ViewPager.c) lp;
                                Log.d("ViewPager", "$$$ params.position = " + bytLayoutParam.e
                                    + "; position: " + position + ".");
                                // Children are not kept in page order, so the page is matched by
                                // its params position rather than by child index.
                                if (bytLayoutParam.e == position) {
                                    stylePagerParent = childAt;
                                    break;
                                }
                            }
                        }
                    }
                    if (stylePagerParent != null && stylePagerParent instanceof ViewGroup) {
                        ViewGroup pager = (ViewGroup) stylePagerParent;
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
        return super.dispatchTouchEvent(ev);
    }
}
