/*
 * Click handler that makes the Bugly CrashReport library raise a test ANR, used to check crash
 * reporting.
 */
package com.qd.smreader.home;

import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;

final class CrashTestAnrListener implements View.OnClickListener {

    final ShuCheng shuCheng;

    CrashTestAnrListener(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void onClick(View view) {
        CrashReport.testANRCrash();
    }
}
