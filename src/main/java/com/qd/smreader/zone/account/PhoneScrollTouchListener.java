/*
 * While a finger is down on the attached view, stops the panel_scroll ScrollView from intercepting
 * the touch stream, and lets it intercept again when the finger lifts.
 */
package com.qd.smreader.zone.account;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.app.handyreader.R;

final class PhoneScrollTouchListener implements View.OnTouchListener {
    final InputPhoneNumberActivity activity;

    PhoneScrollTouchListener(InputPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        ScrollView scroll;
        // Masking drops the pointer index bits, so the down and up cases still match events that
        // carry them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                scroll = (ScrollView) activity.findViewById(R.id.panel_scroll);
                scroll.requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:
                scroll = (ScrollView) activity.findViewById(R.id.panel_scroll);
                scroll.requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false;
    }
}
