/*
 * Click handler that reloads the store page through the activity's layoutListener.
 */
package com.qd.smreader.zone;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final BookStoreActivity activity;

    RetryClickListener(BookStoreActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        activity.layoutListener.reload();
    }
}
