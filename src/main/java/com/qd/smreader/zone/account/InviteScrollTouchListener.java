/*
 * While a finger is down on the attached view, stops the enclosing panel_scroll ScrollView from
 * intercepting the touch stream so the view receives the gesture, and lets the ScrollView
 * intercept again on release.
 */
package com.qd.smreader.zone.account;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.app.handyreader.R;

final class InviteScrollTouchListener implements View.OnTouchListener
{
    final InputInviteNumberActivity activity;

    InviteScrollTouchListener(InputInviteNumberActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event)
    {
        // Masking drops the pointer index bits, so multi-touch down/up events still
        // match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
            // The ScrollView is looked up on each event rather than cached, so panel_scroll must
            // exist in the activity's layout whenever touches arrive.
            ScrollView scroll = (ScrollView) activity.findViewById(R.id.panel_scroll);
            scroll.requestDisallowInterceptTouchEvent(true);
            break;

        case MotionEvent.ACTION_UP:
            ScrollView scroll2 = (ScrollView) activity.findViewById(R.id.panel_scroll);
            scroll2.requestDisallowInterceptTouchEvent(false);
            break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
