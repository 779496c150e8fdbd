package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's image view, named in layouts and code in place of the system's.
 */
public class ImageView extends android.widget.ImageView {

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
