/*
 * Passes a tap on the root panel's start button to the OnRootInfoClickListener, together with the
 * entry. The entry's needDownLoad reflects the selector's state at that moment.
 */
package com.qd.smreader.home;

import android.view.View;

import com.qd.netprotocol.NdAdvData;

final class RootStartClickListener implements View.OnClickListener {
    final AdvManager.OnRootInfoClickListener listener;
    final NdAdvData.RootInfo info;
    final AdvManager manager;

    RootStartClickListener(AdvManager manager, AdvManager.OnRootInfoClickListener listener, NdAdvData.RootInfo info) {
        this.manager = manager;
        this.listener = listener;
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        AdvManager.OnRootInfoClickListener listener = this.listener;
        if (listener != null) {
            listener.onRootClicked(this.info);
        }
    }
}
