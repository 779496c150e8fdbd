/*
 * CountdownView variant that inflates layout_text_countdown and extends setTextColor to its
 * primary and secondary child views.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.handyreader.R;

/**
 * 文字倒计时提示控件
 */
public class TextCountdownView extends CountdownView {

    public TextCountdownView(Context context) {
        super(context);
    }

    public TextCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.layout_text_countdown;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // TextView here is this package's class, not android.widget.TextView, so only children of
        // that class are recolored.
        if (primaryView != null && primaryView instanceof TextView) {
            ((TextView) primaryView).setTextColor(color);
        }
        if (secondaryView != null && secondaryView instanceof TextView) {
            ((TextView) secondaryView).setTextColor(color);
        }
    }

}
