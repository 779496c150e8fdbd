package com.qd.smreader.common.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A panel shown at the bottom of the activity over a dimmed screen; a tap outside its content,
 * or back, closes it.
 */
public class BottomPopWin {
    private final Activity activity;
    private PopupWindow window;

    public BottomPopWin(Activity activity) {
        this.activity = activity;
    }

    /** Shows the view (the whole screen's layer) whose content is the panel itself. */
    public void show(View view, View content) {
        if (window == null || window.getContentView() != view) {
            window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            window.setBackgroundDrawable(new ColorDrawable(0x80000000));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            if (content != null) {
                content.setClickable(true);
            }
        }
        if (!window.isShowing() && !activity.isFinishing()) {
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
