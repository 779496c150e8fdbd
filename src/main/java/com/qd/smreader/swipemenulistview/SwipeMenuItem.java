package com.qd.smreader.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.app.handyreader.R;

/** One button of a row's swipe menu: its width, background and title. */
public class SwipeMenuItem {
    final Context context;
    int width;
    Drawable background;
    String title;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** The delete button's red background. */
    public void setDeleteBackground() {
        background = new ColorDrawable(context.getResources().getColor(R.color.common_red));
    }

    /** The delete button's title. */
    public void setDeleteTitle() {
        title = context.getString(R.string.app_swipe_delete);
    }
}
