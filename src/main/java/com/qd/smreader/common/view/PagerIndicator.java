package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one a page, the current page's dot lit.
 */
public class PagerIndicator extends LinearLayout {
    public PagerIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setCount(int count) {
        removeAllViews();
        int size = Math.round(6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        setIndex(0);
    }

    public void setIndex(int index) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setBackgroundColor(count > 0 && i == index % count ? Color.WHITE : 0x80ffffff);
        }
    }
}
