package com.qd.smreader;

import android.annotation.SuppressLint;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;

final class DiagnosisStartClickListener implements View.OnClickListener {
    final NetDiagnosisActivity activity;
    DiagnosisStartClickListener(NetDiagnosisActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("NewApi")
    public final void onClick(View view) {
        // Blocks a second run while one is active; isDiagnosing is set here before the worker starts.
        if(activity.isDiagnosing) {
            ToastUtils.showRes(R.string.diagnosising_tip);
        } else {
            // Diagnosis runs off the UI thread because it does blocking network requests.
            activity.isDiagnosing = true;
            new NetworkDiagnosisThread(this).start();
        }
    }
}
