package com.qd.smreader.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * The list of a StyleLayout's rows. It remembers the row under the finger, so that a scroll
 * can clear that row's pressed state.
 */
public class StyleListView extends ListView {

    private View motionView;

    public StyleListView(Context context) {
        super(context);
    }

    public StyleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            motionView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        }
        return super.onTouchEvent(ev);
    }

    public View getMotionView() {
        return motionView;
    }

    public void setMotionView(View view) {
        this.motionView = view;
    }
}
