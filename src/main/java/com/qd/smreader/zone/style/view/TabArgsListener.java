/*
 * Item-state listener that copies one tab's state from the bundle into the layout, keyed per list
 * position. The selected tab index, its query flag and its sub-tab index each go under a key built
 * from item_position.
 */
package com.qd.smreader.zone.style.view;

import android.os.Bundle;

final class TabArgsListener implements SuperStyleView.OnItemStateChangedListener {

    TabArgsListener(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onStateChanged(Bundle state) {
        // A null bundle is ignored. Missing entries default to 0 or false, and a missing position
        // maps to position 0's keys.
        if (state != null) {
            // 某个 tab 的序号
            String tabIndexKey = StyleLayout.tabIndexKey(state.getInt("item_position", 0));
            layout.putInt(tabIndexKey, state.getInt("item_tabindex", 0));
            // 某个 tab 的查询标记
            String tabIndexQueryKey = StyleLayout.tabIndexQueryKey(state.getInt("item_position", 0));
            layout.putBoolean(tabIndexQueryKey, state.getBoolean("item_tabindex_query", false));
            // 某个 tab 的子 tab 序号
            String subTabIndexKey = StyleLayout.subTabIndexKey(state.getInt("item_position", 0));
            layout.putInt(subTabIndexKey, state.getInt("item_sub_tab_index", 0));
        }
    }

    final StyleLayout layout;
}
