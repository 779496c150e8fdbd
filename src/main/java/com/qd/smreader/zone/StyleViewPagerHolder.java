/*
 * Wraps a StyleViewPager and forwards paging calls to it, ignoring each call while no pager is
 * set. init must run first; createView returns null and does not create the pager. The four child
 * methods walk the pages currently attached to the pager. They call restoreHistory, reloadStyle,
 * pauseStyle or saveHistory on each BookStoreLayout, skip any other view, and do nothing until an
 * adapter is set. saveState and restoreState pass the pager's instance state through.
 */
package com.qd.smreader.zone;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import com.qd.smreader.view.viewpager.ViewPagerProxyBase;
import com.qd.smreader.zone.style.view.StyleViewPager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

public final class StyleViewPagerHolder extends ViewPagerProxyBase<StyleViewPager> {
    private StyleViewPager pager;

    @Deprecated
    @Override
    public final View createView(Context context) {
        return null;
    }

    public final void init(Context context, StyleViewPager wrapped) {
        // A null pager argument creates a fresh StyleViewPager for the context.
        pager = wrapped == null ? new StyleViewPager(context) : wrapped;
    }

    @Override
    public final void setVisibility(int visibility) {
        if (pager != null) {
            pager.setVisibility(visibility);
        }
    }

    public final void setAdapter(PagerAdapter adapter) {
        if (pager != null) {
            pager.setAdapter(adapter);
        }
    }

    public final void setCurrentPage(int index) {
        if (pager != null) {
            // Jumps to the page without the scroll animation.
            pager.setCurrentItem(index, false);
        }
    }

    public final void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pager != null) {
            pager.setOnPageChangeListener(listener);
        }
    }

    public final void resumeChildren() {
        BookStoreLayout layout;
        if (pager != null && pager.getAdapter() != null) {
            // Only attached children are visited, so layouts of pages the pager has destroyed get
            // no call.
            int count = pager.getChildCount();
            for (int i = 0; i < count; i++){
                View child = pager.getChildAt(i);
                if (child != null && (child instanceof BookStoreLayout)) {
                    layout = (BookStoreLayout) child;
                    layout.restoreHistory();
                }
            }
        }
    }

    public final void refreshChildren() {
        BookStoreLayout layout;
        if (pager != null && pager.getAdapter() != null) {
            int count = pager.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = pager.getChildAt(i);
                if (child != null && (child instanceof BookStoreLayout)) {
                    layout = (BookStoreLayout) child;
                    layout.reloadStyle();
                }
            }
        }
    }

    public final void pauseChildren() {
        BookStoreLayout layout;
        if (pager != null && pager.getAdapter() != null) {
            int count = pager.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = pager.getChildAt(i);
                if (child != null && (child instanceof BookStoreLayout)) {
                    layout = (BookStoreLayout) child;
                    layout.pauseStyle();
                }
            }
        }
    }

    /**
     * Saves each attached layout's history; no view is removed or destroyed here.
     */
    public final void destroyChildren() {
        BookStoreLayout layout;
        if (pager != null && pager.getAdapter() != null) {
            int count = pager.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = pager.getChildAt(i);
                if (child != null && (child instanceof BookStoreLayout)) {
                    layout = (BookStoreLayout) child;
                    layout.saveHistory();
                }
            }
        }
    }

    public final Parcelable saveState() {
        if (pager != null) {
            return pager.onSaveInstanceState();
        }
        return null;
    }

    public final void restoreState(Parcelable state) {
        // A null state is ignored instead of being passed to the pager.
        if (state == null || pager == null) {
            return;
        }
        pager.onRestoreInstanceState(state);
    }
}
