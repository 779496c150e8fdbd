/*
 * Adapts a PagerAdapter for looping: with more than one inner page it adds a copy of the last page
 * before the first and of the first after the last. Each outer position is mapped to its inner
 * page. Objects built for a position are cached by outer position and re-attached on later
 * requests; the cache is cleared when the data set changes.
 */
package com.qd.smreader.common.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import android.support.v4.view.PagerAdapter;

public final class LoopPagerAdapter extends PagerAdapter {

    private Map<Integer, View> viewCache;
    private PagerAdapter innerAdapter;

    public LoopPagerAdapter(PagerAdapter adapter) {
        innerAdapter = adapter;
        viewCache = new HashMap<>();
    }

    @Override
    public final int getCount() {
        // With 3 inner pages the count is 5; with 0 or 1 pages no copies are added.
        return innerAdapter.getCount() > 1 ? (innerAdapter.getCount() + 2) : innerAdapter.getCount();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Object result = null;
        // A cached view is detached from any parent before it is added, since a view can have only
        // one parent.
        if (viewCache.get(position) != null) {
            result = viewCache.get(position);
            View v = (View) result;
            if (result != null && v.getParent() != null) {
                container.removeView(v);
            }
            if (result != null) {
                container.addView(v);
            }
        } else {
            // With 3 inner pages, outer positions 0 to 4 map to inner 2, 0, 1, 2, 0; the inner
            // adapter must return Views for the cache cast.
            if (position == 0) {
                result = innerAdapter.instantiateItem(container, innerAdapter.getCount() - 1);
            } else if (position == innerAdapter.getCount() + 1) {
                result = innerAdapter.instantiateItem(container, 0);
            } else if (position != 0 && position != innerAdapter.getCount() + 1) {
                result = innerAdapter.instantiateItem(container, position - 1);
            }
            if (result != null) {
                viewCache.put(position, (View) result);
            }
        }
        return result;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Every position is mapped to its inner page, as in instantiateItem, before being passed on
        // for destruction.
        int count = innerAdapter.getCount();
        int innerPosition = position == 0 ? count - 1 : (position == count + 1 ? 0 : position - 1);
        // The view stays in viewCache, so that position later gets the same view back instead of a
        // new one.
        innerAdapter.destroyItem(container, innerPosition, object);
    }

    @Override
    public final boolean isViewFromObject(View v, Object obj) {
        return innerAdapter.isViewFromObject(v, obj);
    }

    @Override
    public final int getItemPosition(Object object) {
        // -2 is POSITION_NONE, so the pager rebuilds every page after notifyDataSetChanged.
        return -2;
    }

    @Override
    public final void notifyDataSetChanged() {
        // The cache is emptied first so that rebuilt pages come from the inner adapter's new data.
        clearViewCache();
        innerAdapter.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }

    public final void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
