package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The dialogs' outer panel; the dialog sizes it to the screen once it is laid out.
 */
public class ILinearLayout extends LinearLayout {
    public ILinearLayout(Context context) {
        super(context);
    }

    public ILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
