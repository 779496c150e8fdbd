/*
 * Click handler that closes NetDiagnosisActivity by finishing it; the clicked view is ignored.
 */
package com.qd.smreader;

import android.view.View;

final class DiagnosisCloseClickListener implements View.OnClickListener {

    final NetDiagnosisActivity activity;
    DiagnosisCloseClickListener(NetDiagnosisActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
