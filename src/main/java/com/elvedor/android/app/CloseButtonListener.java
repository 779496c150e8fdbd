package com.elvedor.android.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The title's close button ends the whole pay flow: the screen closes and tells its caller to
 * quit too (needQuitOrNot).
 */
final class CloseButtonListener implements View.OnClickListener {
    final PayBaseActivity activity;

    CloseButtonListener(PayBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("needQuitOrNot", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
