/*
 * Sends clicks from BookDetailPopup's items: cancel and the empty area only dismiss, while the
 * four action items dismiss and then call the popup's outside listener if one is set.
 */
package com.qd.smreader.setting.popup.colorpicker;

import android.view.View;

import com.app.handyreader.R;

final class DetailClickListener implements View.OnClickListener {
    final BookDetailPopup popup;

    DetailClickListener(BookDetailPopup detailPopup) {
        popup = detailPopup;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.textview_detail:
        case R.id.add_or_delete_bookmark:
        case R.id.report_error:
        case R.id.autobuy_next:
            // The popup is dismissed before the click is forwarded, so the outside listener runs
            // after the menu has started closing.
            popup.dismiss();
            if (popup.clickListener != null) {
                popup.clickListener.onClick(v);
            }
            break;
        case R.id.textView_plus_menu_empty:
        case R.id.plus_popmenu_cancel:
            popup.dismiss();
            break;
        }
    }
}
