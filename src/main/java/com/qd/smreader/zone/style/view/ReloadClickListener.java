/*
 * Click listener that calls reload with flags true and false, where pull-to-refresh passes false
 * for both.
 */
package com.qd.smreader.zone.style.view;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

    ReloadClickListener(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        layout.reload(true, false);
    }

    final StyleLayout layout;
}
