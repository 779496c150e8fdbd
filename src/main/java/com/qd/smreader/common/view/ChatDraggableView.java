package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A floating chat button the user drags around: the position set by the drag is kept through
 * later layout passes.
 */
public class ChatDraggableView extends ImageView {
    private int viewNowX = -1;
    private int viewNowY = -1;

    public ChatDraggableView(Context context) {
        super(context);
    }

    public ChatDraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewNowX(int x) {
        viewNowX = x;
    }

    public void setViewNowY(int y) {
        viewNowY = y;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        if (viewNowX >= 0 && viewNowY >= 0) {
            super.layout(viewNowX, viewNowY, viewNowX + r - l, viewNowY + b - t);
        } else {
            super.layout(l, t, r, b);
        }
    }
}
