/*
 * Turns a click on a layout block of the community screen into navigation. Zone marks in the URL
 * are replaced first, and the URL is then routed by prefix: ndaction:readbyte opens the style
 * activity that AppUtils chooses, any other ndaction: goes to the action dispatcher, and
 * everything else opens ShowInfoBrowserActivity with default parameters appended. Inside the
 * ShuCheng activity group a screen is started through the group helper, otherwise with a plain
 * startActivity. A few shortcut URLs are then logged as statistics events.
 */
package com.qd.smreader.zone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreader.zone.style.view.SuperStyleView;

/**
 * [圈子activity]点击排版块的监听器
 */
final class CommunityStyleClickListener implements SuperStyleView.OnStyleClickListener {
    /**
     * 关联的activity
     */
    final CommunityActivity activity;

    CommunityStyleClickListener(final CommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStyleClicked(final NdDataConst.FormStyle style, String url, final View convertView, final Bundle args) {
        // Clicks are ignored until the activity has built its style views, and also when the URL
        // is empty.
        if (activity.styleViewBuilder == null)
            return;

        if (TextUtils.isEmpty(url))
            return;

        // 替换url中的标记
        url = com.qd.smreader.zone.style.ZoneManager.replaceZoneMark(url);
        // The readbyte prefix is tested first because it also starts with ndaction:, so swapping
        // the branches would send it to the dispatcher.
        if (url.indexOf("ndaction:readbyte") == 0) {
            final Bundle startArgs = new Bundle();

            startArgs.putString("code_visit_url", url);

            // Caller args are copied after code_visit_url, so an args entry with that key replaces
            // it; param_key_from_usergrade is written afterwards and always wins.
            if (args != null)
                startArgs.putAll(args);

            startArgs.putBoolean("param_key_from_usergrade", activity.fromUsergrade);

            final Class<? extends Activity> activityClass = AppUtils.getStyleActivityClass();
            if (activity.isInShuChengActivityGroup()) {
                AbstractActivityGroup.ActivityHelper.startActivityForGroup(activity, activityClass, startArgs, Intent.FLAG_ACTIVITY_NEW_TASK);
                // 启动后清空activity_name参数
                startArgs.putString("activity_name", null);
            } else {
                final Intent intent = new Intent(activity, activityClass);
                intent.putExtras(startArgs);
                activity.startActivity(intent);
            }
        } else if (url.indexOf("ndaction:") == 0) {// ndaction
            final NdActionHandler ndActionHandler = activity.getNdActionHandler();
            // The activity's startTime counter is incremented before use, so each dispatch gets a
            // new click id; for example, 5 becomes 6 and 6 is passed.
            NdActionDispatcher.create(activity).dispatchWithClickId(null, url, null, ndActionHandler, true, ++activity.startTime);
        } else {
            final Bundle startArgs = new Bundle();

            url = UrlUtils.appendDefaultParams(url);
            startArgs.putString("code_visit_url", url);

            if (args != null)
                startArgs.putAll(args);

            if (activity.isInShuChengActivityGroup()) {
                AbstractActivityGroup.ActivityHelper.startActivityForGroup(activity, ShowInfoBrowserActivity.class, startArgs, Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                final Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
                intent.putExtras(startArgs);
                activity.startActivity(intent);
            }
        }

        // 快捷入口
        if (url.contains("act=2020")) {
            // These checks use the URL after rewriting, and for plain URLs after the default
            // params were appended. Only the first match is recorded, and each match uses event id
            // 30025.
            StatisticsHelper.recordEvent(activity, 30025, "圈子顶部快捷入口_赚钱吧");
        } else if (url.contains("act=3001&formtype=68")) {
            StatisticsHelper.recordEvent(activity, 30025, "圈子顶部快捷入口_VIP包月");
        } else if (url.contains("act=2021")) {
            StatisticsHelper.recordEvent(activity, 30025, "圈子顶部快捷入口_积分商城");
        } else if (url.contains("InviteHome")) {
            StatisticsHelper.recordEvent(activity, 30025, "圈子顶部快捷入口_邀请好友");
        }
    }
}
