/*
 * Handles taps on styled items in the feedback page by opening another ReadFeedbackActivity for
 * the tapped URL, carrying the URL under code_visit_url together with any extras passed with the
 * tap. It does nothing once onDestroy has released the activity's styleBuilder, or when the URL is
 * empty.
 */
package com.qd.smreader.bookread.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.SuperStyleView;

import java.util.Locale;

final class StyleClickHandler implements SuperStyleView.OnStyleClickListener {

    final ReadFeedbackActivity activity;

    StyleClickHandler(ReadFeedbackActivity activity) {
	    this.activity = activity;
    }

    @Override
    public final void onStyleClicked(NdDataConst.FormStyle style, String url, View view, Bundle tunedExtras) {
        // 解析url，判断是否含act、qt等参数
        if (activity.styleBuilder == null) {
            return;
        }
        // Zone marks in the URL are resolved first, and the result is lower-cased with the default
        // locale before the act=/qt= test.
        if (!TextUtils.isEmpty(url)) {
            boolean isSpecialType = false;
            String actualUrl = ZoneManager.replaceZoneMark(url);
            if (!TextUtils.isEmpty(actualUrl)) {
                String upperStr = actualUrl.toLowerCase(Locale.getDefault());
                // Because the lowered string is matched, ACT= or Qt= also count. A URL with either
                // parameter leaves isSpecialType false and is launched by the block below.
                if (upperStr.contains("act=") || upperStr.contains("qt=")) {
                    // 是行为参数
                } else {
                    // 页面跳转参数
                    Bundle bundle = new Bundle();
                    bundle.putString("code_visit_url", actualUrl);

                    if (tunedExtras != null) {
                        bundle.putAll(tunedExtras);
                    }
                    // On this path the activity-group start is used whether or not the activity
                    // sits inside the group.
                    AbstractActivityGroup.ActivityHelper.startActivityForGroup(activity, ReadFeedbackActivity.class, bundle,
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    isSpecialType = true;
                }
            }

            // Reached for act=/qt= URLs and when replaceZoneMark returns an empty string; here the
            // launch method depends on whether the activity is inside the group.
            if (!isSpecialType) {
                Bundle args = new Bundle();
                args.putString("code_visit_url", actualUrl);

                if (tunedExtras != null) {
                    args.putAll(tunedExtras);
                }
                if (activity.isInShuChengActivityGroup()){
					AbstractActivityGroup.ActivityHelper.startActivityForGroup(activity, ReadFeedbackActivity.class, args, Intent.FLAG_ACTIVITY_NEW_TASK);
					args.putString("activity_name", null);
                } else {
					Intent intent = new Intent(activity, ReadFeedbackActivity.class);
					intent.putExtras(args);
					activity.startActivity(intent);
                }

            }
        }
    }

}
