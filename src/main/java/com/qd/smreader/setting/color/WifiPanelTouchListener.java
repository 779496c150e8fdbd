/*
 * TypefaceAdapter sets this listener on the wifi row. Returning true marks every touch that
 * reaches it as handled, so the row itself gets no default touch handling.
 */
package com.qd.smreader.setting.color;

import android.view.MotionEvent;
import android.view.View;

final class WifiPanelTouchListener implements View.OnTouchListener {
    final TypefaceAdapter adapter;

    WifiPanelTouchListener(TypefaceAdapter typefaceAdapter) {
        this.adapter = typefaceAdapter;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
