/*
 * A plain view that swaps between two background drawables while it is touched. The XML
 * constructor reads normalBackground and pressedBackground from attributes without a namespace and
 * applies the normal one, and setResource replaces both. Each touch event shows the pressed image
 * on down or move and the normal image on any other action.
 */
package com.qd.smreader.bookread.ndb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ButtonView extends View {

    private int normalBackgroundRes;
    private int pressedBackgroundRes;

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A missing attribute gives 0; 0 is not applied here, but a later setBackgroundResource(0)
        // removes the background.
        this.normalBackgroundRes = attrs.getAttributeResourceValue(null, "normalBackground", 0);
        this.pressedBackgroundRes = attrs.getAttributeResourceValue(null, "pressedBackground", 0);
        if (normalBackgroundRes > 0) {
            this.setBackgroundResource(normalBackgroundRes);
        }
    }

    public ButtonView(Context context) {
        super(context);
    }

    public void setResource(int normalBackgroundRes, int pressedBackgroundRes) {
        this.normalBackgroundRes = normalBackgroundRes;
        this.pressedBackgroundRes = pressedBackgroundRes;
        this.setBackgroundResource(this.normalBackgroundRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        boolean ret = super.dispatchTouchEvent(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // Runs after super has handled the event, so the child dispatch sees the old
            // background.
            this.setBackgroundResource(pressedBackgroundRes);
            break;
        default:
            this.setBackgroundResource(normalBackgroundRes);
        }
        return ret;
    }

}
