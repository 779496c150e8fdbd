/*
 * Opens NetDiagnosisActivity from the about screen on every click, with no checkFlag gate and no
 * extras, unlike the other listeners here.
 */
package com.qd.smreader;

import android.content.Intent;
import android.view.View;

/**
 * 文件描述：网络诊断监听器<br>
 */
final class AboutNetDiagnosisClickListener implements View.OnClickListener
{

    final AboutActivity activity;

    AboutNetDiagnosisClickListener(AboutActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(View view) {

        final Intent intent = new Intent(activity, NetDiagnosisActivity.class);
        activity.startActivity(intent);
    }

}
