/*
 * Wraps a style click listener. Actions that StyleHelper.handleReadAjaxAction accepts, using the
 * layout's data puller, are consumed there. Any other click reaches the wrapped listener, or is
 * dropped when none was given.
 */
package com.qd.smreader.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.zone.style.StyleHelper;

final class StyleClickForwarder implements SuperStyleView.OnStyleClickListener {

    StyleClickForwarder(StyleLayout layout, SuperStyleView.OnStyleClickListener listener) {
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public final void onStyleClicked(NdDataConst.FormStyle style, String action, View view, Bundle extras) {
        // The handler runs first, even when no listener is set, so handled actions never reach the
        // listener.
        if (!StyleHelper.handleReadAjaxAction(action, view, extras, layout.dataPullover, true)
                && listener != null) {
            listener.onStyleClicked(style, action, view, extras);
        }
    }

    final SuperStyleView.OnStyleClickListener listener;
    final StyleLayout layout;
}
