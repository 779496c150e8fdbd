/*
 * Closes the cloud bookshelf screen when the back control is tapped, by finishing the activity it
 * holds.
 */
package com.qd.smreader.bookshelf.cloud;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final CloudBookshelfActivity activity;

    BackClickListener(CloudBookshelfActivity cloudBookshelfActivity) {
        this.activity = cloudBookshelfActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
