package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells a listener when its height changes, as it does when the soft keyboard
 * opens or closes.
 */
public class MyLinearLayout extends LinearLayout {
    public interface SizeChangeListener {
        void onHeightChanged(int current, int last);
    }

    private SizeChangeListener resizeListener;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(SizeChangeListener listener) {
        this.resizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null && oldh != 0 && h != oldh) {
            resizeListener.onHeightChanged(h, oldh);
        }
    }
}
