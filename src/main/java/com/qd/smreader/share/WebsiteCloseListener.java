/*
 * Click listener that finishes the website activity it was given, closing that screen from
 * whichever view it is set on.
 */
package com.qd.smreader.share;

import android.view.View;

final class WebsiteCloseListener implements View.OnClickListener {

    final WebsiteActivity activity;

    WebsiteCloseListener(WebsiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
