package com.elvedor.android.app;

import android.view.View;

/**
 * The title's back button goes back one pay screen.
 */
final class BackButtonListener implements View.OnClickListener {
    final PayBaseActivity activity;

    BackButtonListener(PayBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
