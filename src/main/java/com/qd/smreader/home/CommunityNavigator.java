/*
 * Opens the community page whose URL comes from the zone configuration. Both methods do nothing
 * when the configuration or its communityUrl is missing or empty. openCommunity passes the raw URL
 * to AppUtils.handleUrlClick. openCommunityInGroup first applies ZoneManager.replaceZoneMark and
 * then routes inside the activity group: readbyte actions open CommunityActivity, other ndaction
 * URLs go to the dispatcher, and anything else opens the info browser with default parameters
 * added.
 */
package com.qd.smreader.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.CommunityActivity;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.ZoneManager;

/**
 * 社区入口
 */
public class CommunityNavigator {

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null instance also sees it fully built.
     */
    private static volatile CommunityNavigator instance = null;

    public static CommunityNavigator getInstance() {
        if (null == instance) {
            synchronized (CommunityNavigator.class) {
                if (null == instance) {
                    instance = new CommunityNavigator();
                }
            }
        }
        return instance;
    }

    /**
     * 打开社区
     */
    public static void openCommunity(Activity activity) {
        // 检测配置
        NdZoneConfigData zoneConfigData = ZoneManager.getZoneConfig();
        if (zoneConfigData == null) {
            return;
        }
        String url = zoneConfigData.communityUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppUtils.handleUrlClick(activity, url);
    }

    /**
     * 在ActivityGroup中打开社区
     */
    public static void openCommunityInGroup(Activity activity, AbstractActivityGroup activityGroup) {
        if (activityGroup == null) {
            return;
        }
        Bundle param = new Bundle();

        // 检测配置
        NdZoneConfigData zoneConfigData = ZoneManager.getZoneConfig();
        if (zoneConfigData == null) {
            return;
        }
        String url = zoneConfigData.communityUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = ZoneManager.replaceZoneMark(url);
        // This test must come before the generic ndaction test, because readbyte URLs carry that
        // prefix too.
        if (url.indexOf("ndaction:readbyte") == 0) {
            param.putString("code_visit_url", url);
            // REORDER_TO_FRONT brings an existing instance of the child to the front instead of
            // stacking a new one.
            activityGroup.startChildActivityNamed(null, CommunityActivity.class, param,
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        else if (url.indexOf("ndaction:") == 0) {
            NdActionDispatcher.create(activity).dispatchUrl(url, true);
        }
        else {
            param.putString("code_visit_url", UrlUtils.appendDefaultParams(url));
            activityGroup.startChildActivityNamed(null, ShowInfoBrowserActivity.class, param,
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
    }
}
