package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

/**
 * An image view that darkens while it is pressed, when its colour filter is enabled.
 */
public class ColorFilterImageView extends ImageView {
    private boolean colorFilterEnable;

    public ColorFilterImageView(Context context) {
        super(context);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorFilterEnable(boolean enable) {
        colorFilterEnable = enable;
        if (!enable) {
            clearColorFilter();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (colorFilterEnable && pressed) {
            setColorFilter(Color.argb(0x40, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
