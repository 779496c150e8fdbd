/*
 * Handles a banner tap by reading the banner's activityInfo at click time. Action type 0 opens its
 * url, first recording a statistics event for urls containing "formtype=69". Action type 1
 * downloads a non-empty url. Other action types, and a null activityInfo, do nothing.
 */
package com.qd.smreader.common;

import android.text.TextUtils;
import android.view.View;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.util.AppUtils;

final class BannerClickListener implements View.OnClickListener {
    final ActivityBanner banner;

    BannerClickListener(ActivityBanner value) {
        this.banner = value;
    }

    @Override
    public final void onClick(View v) {
        if (this.banner.activityInfo != null) {
            if (this.banner.activityInfo.actionType == 0) {
                if (this.banner.activityInfo.url != null && this.banner.activityInfo.url.contains("formtype=69")) {
                    // banner.type 1 records the first label and any other type records the second,
                    // both under event id 51000.
                    if (this.banner.type == 1) {
                        StatisticsHelper.recordEvent(AppUtils.getAppContext(), 51000, "阅读页面—开通VIP入口");
                    } else {
                        StatisticsHelper.recordEvent(AppUtils.getAppContext(), 51000, "目录页面—开通VIP入口");
                    }
                }
                // The url is passed on even when null. ActivityStack's bottom activity serves as
                // the context for both actions.
                AppUtils.handleUrlClick(ActivityStack.getInstance().getBottomActivity(), this.banner.activityInfo.url);
            } else if (this.banner.activityInfo.actionType == 1 && !TextUtils.isEmpty(this.banner.activityInfo.url)) {
                DownloadManager.download(ActivityStack.getInstance().getBottomActivity(), this.banner.activityInfo.url);
            }
        }
    }
}
