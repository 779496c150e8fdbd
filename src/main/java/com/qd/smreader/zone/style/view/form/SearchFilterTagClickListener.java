/*
 * Removes a search filter tag when tapped: it unselects the tag's filter info, takes the tag view
 * out of its parent, hides the parent once it is empty, and reloads the style layout without that
 * filter's href.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qd.netprotocol.NdSearchFilterData;
import com.qd.smreader.zone.style.view.StyleLayout;

final class SearchFilterTagClickListener implements View.OnClickListener {
    private final StyleWinMixFormView mixView;

    SearchFilterTagClickListener(StyleWinMixFormView mixView) {
        this.mixView = mixView;
    }

    @Override
    public void onClick(View src) {
        final Object tag = src.getTag();
        // Views without a SearchFilterInfo tag are ignored.
        if (tag == null || !(tag instanceof NdSearchFilterData.SearchFilterInfo)) {
            return;
        }
        NdSearchFilterData.SearchFilterInfo sfi = (NdSearchFilterData.SearchFilterInfo) tag;
        sfi.isSelected = false;
        ViewParent parent = src.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            vg.removeView(src);
            // After the last tag is removed, the empty row is hidden.
            if (vg.getChildCount() == 0) {
                vg.setVisibility(View.GONE);
            }
        }

        StyleLayout layout = mixView.getStyleLayout();
        if (layout != null) {
            // Reload is skipped when the mix view has no style layout, though the tag has already
            // been removed.
            layout.reloadWithout(new String[]{sfi.href});
        }
    }

}
