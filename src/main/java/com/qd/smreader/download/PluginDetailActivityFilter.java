/*
 * Activity-stack filter whose test accepts a BaseActivity exactly when its activity type equals
 * plugin_detail; calling equals on the enum constant gives false for a null type.
 */
package com.qd.smreader.download;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class PluginDetailActivityFilter implements ActivityStack.ActivityFilter {
    final DownloadData data;

    PluginDetailActivityFilter(DownloadData data) {
        this.data = data;
    }

    @Override
    public final boolean test(BaseActivity baseActivity) {
        return BaseActivity.ActivityType.plugin_detail.equals(baseActivity.getActivityType());
    }
}
