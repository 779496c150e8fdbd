/*
 * Consumes every long click on its view by returning true, doing nothing else with the event.
 */
package com.qd.smreader.common.view;

import android.view.View;

final class WebGroupLongClickListener implements View.OnLongClickListener {

    final WebGroup webGroup;

    WebGroupLongClickListener(WebGroup webGroup) {
        this.webGroup = webGroup;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
