package com.qd.smreader.newreader.ui.activity;

import android.view.View;

/**
 * The catalog's order button: flips the chapter list between first-to-last and last-to-first.
 */
final class ReverseClickListener implements View.OnClickListener {
    final ROCategoryActivity activity;

    ReverseClickListener(ROCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleOrder();
    }
}
