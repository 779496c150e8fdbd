/*
 * Toggles the root panel's download selector on each click and copies its new selected state into
 * the entry's needDownLoad. For example, a preselected mark is cleared on the first tap, and
 * needDownLoad becomes false.
 */
package com.qd.smreader.home;

import android.view.View;

import com.qd.netprotocol.NdAdvData;

final class RootSelectClickListener implements View.OnClickListener {
    final AdvManager manager;
    final View view;
    final NdAdvData.RootInfo info;

    RootSelectClickListener(AdvManager manager, View view, NdAdvData.RootInfo info) {
        this.manager = manager;
        this.view = view;
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        this.view.setSelected(!this.view.isSelected());
        this.info.needDownLoad = this.view.isSelected();
    }
}
