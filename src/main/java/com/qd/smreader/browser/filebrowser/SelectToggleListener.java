/*
 * Click handler that flips the selected state of the view given at construction, which need not be
 * the clicked view.
 */
package com.qd.smreader.browser.filebrowser;

import android.view.View;

final class SelectToggleListener implements View.OnClickListener {
    private final View toggleView;

    SelectToggleListener(View toggleView) {
        this.toggleView = toggleView;
    }

    @Override
    public final void onClick(View v) {
        toggleView.setSelected(!toggleView.isSelected());
    }
}
