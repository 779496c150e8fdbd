/*
 * Click handler on BaseBrowserActivity that starts NetDiagnosisActivity with an explicit Intent,
 * leaving the browser activity open beneath it.
 */
package com.qd.smreader;

import android.content.Intent;
import android.view.View;

final class OpenDiagnosisClickListener implements View.OnClickListener {
    final BaseBrowserActivity activity;
    OpenDiagnosisClickListener(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent=new Intent(activity, NetDiagnosisActivity.class);
        activity.startActivity(intent);
    }
}
