/*
 * Updates the search home hint text from style layout callbacks, but only while the activity has
 * no title. An error shows the error_title string, and received form data shows the form's title.
 */
package com.qd.smreader.zone;

import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.zone.style.view.StyleLayout;

final class SearchHomeStyleListener implements StyleLayout.Callback {

    final SearchHomeActivity activity;

    SearchHomeStyleListener(SearchHomeActivity searchHomeActivity) {
        activity = searchHomeActivity;
    }

    @Override
    public final void onError() {
        if(TextUtils.isEmpty(activity.title)) {
            activity.setHintViewText(activity.getResources().getString(R.string.error_title));
        }
    }

    @Override
    public final void onFormData(NdStyleFormData formData) {
        // Null form data leaves the hint unchanged, and so does any callback once a title is set.
        if(formData != null && TextUtils.isEmpty(activity.title)) {
            activity.setHintViewText(formData.title);
        }
    }
}
