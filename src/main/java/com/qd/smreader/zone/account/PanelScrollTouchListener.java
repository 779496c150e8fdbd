/*
 * Touch listener that stops the panel scroll view from intercepting the gesture on press and
 * allows interception again on release.
 */
package com.qd.smreader.zone.account;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.app.handyreader.R;

/**
 * 按下时禁止滚动面板拦截触摸事件，抬起时恢复
 */
final class PanelScrollTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Masking with ACTION_MASK strips the pointer index bits, so pointer-specific variants
        // compare as their plain action.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            ScrollView panelScroll = (ScrollView) this.activity.findViewById(R.id.panel_scroll);
            panelScroll.requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP) {
            ScrollView panelScroll = (ScrollView) this.activity.findViewById(R.id.panel_scroll);
            panelScroll.requestDisallowInterceptTouchEvent(false);
        }
        // Returning false leaves the event to the touched view's own handling.
        return false;
    }

    final CheckPhoneNumberActivity activity;

    PanelScrollTouchListener(CheckPhoneNumberActivity activity) {
        this.activity = activity;
    }
}
