package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.smreader.zone.style.view.StyleView;

/**
 * Sends this click on to the float view's child with id 3, but only while that child is visible.
 */
final class WebFormPerformClickListener implements View.OnClickListener {

    final StyleDetailWebFormView formView;

    WebFormPerformClickListener(StyleDetailWebFormView webFormView) {
        this.formView = webFormView;
    }

    @Override
    public final void onClick(View view) {
        // getStyleLayout() is not null-checked here, so this listener assumes the form already
        // sits in a style layout.
        StyleView styleView = this.formView.getStyleLayout().getFloatView();
        if (styleView != null) {
            View v = styleView.findViewById(3);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                v.performClick();
            }
        }
    }
}
