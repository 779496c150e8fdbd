/*
 * On a view click, hides the rightInfo and rightIcon children of the clicked view, but only while
 * the mix view's touchRedirected flag is set; a null view is ignored.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.view.OnViewClickListener;

final class MixFormHideIconsListener implements OnViewClickListener {
    private final StyleWinMixFormView mixView;

    MixFormHideIconsListener(StyleWinMixFormView mixView) {
        this.mixView = mixView;
    }

    @Override
    public void onViewClicked(View v) {
        if (!mixView.touchRedirected) {
            return;
        }
        if (v == null) {
            return;
        }

        // findViewById returns null when the clicked view has no such child; hideView receives
        // whatever is found.
        final View rightInfo = v.findViewById(R.id.rightInfo);
        StyleWinMixFormView.hideView(rightInfo);

        final View rightIcon = v.findViewById(R.id.rightIcon);
        StyleWinMixFormView.hideView(rightIcon);
    }
}
