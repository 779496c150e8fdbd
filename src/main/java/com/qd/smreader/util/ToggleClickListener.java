/*
 * Flips the shared flag indexed by the clicked view's id and mirrors it in the view's selected
 * state, so view ids must be valid indexes into the array.
 */
package com.qd.smreader.util;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final boolean[] checked;

    ToggleClickListener(boolean[] zArr) {
        this.checked = zArr;
    }

    @Override
    public final void onClick(View view) {
        this.checked[view.getId()] = !this.checked[view.getId()];
        view.setSelected(this.checked[view.getId()]);
    }
}
