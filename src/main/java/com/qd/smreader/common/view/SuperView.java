package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.View;

/**
 * A drawn view whose paints take a colour filter, so that the skin can tint it.
 */
public abstract class SuperView extends View {
    public SuperView(Context context) {
        super(context);
    }

    public SuperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setColorFilter(ColorFilter cf);
}
