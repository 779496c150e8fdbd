/*
 * Watches shared-preference changes for the community screen; when the redEnvelopsOpen key in the
 * RedEnvelopes section changes, it posts a RedEnvelopeAnimRunnable to the UI thread to show or
 * hide the red-envelope view.
 */
package com.qd.smreader.zone;

import com.qd.smreader.util.PokebookChecker;
import com.qd.smreader.util.SharedPrefsUtil;

/**
 * [圈子activity]SharedPreference变化监听器
 */
final class CommunityPrefListener implements SharedPrefsUtil.OnPrefChangeListener {
    /**
     * 关联的activity
     */
    final CommunityActivity activity;

    CommunityPrefListener(final CommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharePrefValueChanged(final String sectoin, final String key, final Object oldValue,
                                              final Object newValue, final boolean isRestore) {
        if (sectoin.equals("RedEnvelopes") && key.equals("redEnvelopsOpen")) {
            // The old value is unboxed as an Integer and becomes the runnable's count, so a value
            // of any other type throws ClassCastException here.
            final int value = (Integer) oldValue;
            if (!PokebookChecker.isPokebook()) {
                // runOnUiThread is used because Android views may only be changed from the UI
                // thread.
                activity.runOnUiThread(new RedEnvelopeAnimRunnable(this, value));
            }
        }
    }
}
