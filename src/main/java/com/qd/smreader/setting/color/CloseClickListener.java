/*
 * Closes the typeface screen on a click, first setting result code 0 (Android's RESULT_CANCELED)
 * so the caller sees a cancel.
 */
package com.qd.smreader.setting.color;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    
    final TypefaceActivity activity;
    
    CloseClickListener(TypefaceActivity typefaceActivity) {
        activity = typefaceActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.setResult(0);
        activity.finish();
    }
}
