/*
 * Activity-stack filter whose test accepts a BaseActivity exactly when its activity type equals
 * typeface; calling equals on the enum constant gives false for a null type.
 */
package com.qd.smreader.download;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class TypefaceActivityFilter implements ActivityStack.ActivityFilter {
    final DownloadData data;

    TypefaceActivityFilter(DownloadData data) {
        this.data = data;
    }

    @Override
    public final boolean test(BaseActivity baseActivity) {
        return BaseActivity.ActivityType.typeface.equals(baseActivity.getActivityType());
    }
}
