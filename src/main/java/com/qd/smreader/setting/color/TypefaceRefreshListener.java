/*
 * Handles a pull-down on the font list: it marks refreshing, turns show-more off, posts 1100 to
 * redraw the current list and then posts 1600, which posts 1000 to reload.
 */
package com.qd.smreader.setting.color;

import com.qd.smreader.common.view.RefreshGroup;

final class TypefaceRefreshListener implements RefreshGroup.RefreshListener {

    final TypefaceActivity activity;

    TypefaceRefreshListener(TypefaceActivity typefaceActivity) {
        activity = typefaceActivity;
    }

    @Override
    public final void onScrollChanged(int scrollY) {
    }

    @Override
    public final void onRefresh() {
        activity.refreshing = true;
        activity.adapter.setShowMore(false);
        activity.handler.sendEmptyMessage(1100);

        activity.handler.sendEmptyMessage(1600);
    }
}
