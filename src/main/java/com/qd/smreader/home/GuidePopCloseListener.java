/*
 * Dismisses the guide popup when its close view is clicked, and ignores a null popup. Dismissing
 * it runs any OnDismissListener set on the popup.
 */
package com.qd.smreader.home;

import android.view.View;
import android.widget.PopupWindow;

final class GuidePopCloseListener implements View.OnClickListener {
    final GuidePopHelper guide;
    private final PopupWindow pop;

    GuidePopCloseListener(final GuidePopHelper guide, final PopupWindow pop) {
        this.guide = guide;
        this.pop = pop;
    }

    @Override
    public final void onClick(final View v) {
        if (pop != null) {
            pop.dismiss();
        }
    }

}
