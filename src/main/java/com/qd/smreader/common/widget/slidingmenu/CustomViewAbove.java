package com.qd.smreader.common.widget.slidingmenu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer above the menu: holds the content view and slides sideways to show the menu behind it.
 */
public class CustomViewAbove extends FrameLayout {

    private View content;

    public CustomViewAbove(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return content;
    }
}
