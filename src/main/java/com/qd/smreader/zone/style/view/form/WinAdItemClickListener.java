/*
 * Forwards a tap on an ad pager page to the ad view's style click listener, passing the clicked
 * form's style and motion URL, the ad view and its extras.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.common.view.PagerView;

final class WinAdItemClickListener implements PagerView.ItemClickListener {
    private final StyleWinAdFormView adView;

    WinAdItemClickListener(StyleWinAdFormView adView) {
        this.adView = adView;
    }

    @Override
    public void onItemClicked(int position) {
        if (adView.styleClickListener == null) {
            return;
        }
        // Positions outside 0 to size minus 1, an empty or missing item list, and null entries are
        // all ignored: with 3 items, position 3 or -1 does nothing.
        if (adView.items == null || adView.items.isEmpty() || adView.items.size() <= position) {
            return;
        }
        if (position < 0) {
            return;
        }
        final FormEntity.StyleForm form = adView.items.get(position);
        if (form == null) {
            return;
        }
        // notify callback
        adView.styleClickListener.onStyleClicked(form.getFormStyle(), form.getMotionUrl(), adView, adView.extras);
    }

}
