/*
 * Keeps the push service's tags in step with the client. buildTags produces the version name
 * followed by the channel id, and updateTags sends that list to the Baidu PushManager.
 * isTagsCurrent compares a previously saved list with a freshly built one.
 */
package com.qd.smreader.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：PushTags
 * 类描述： 推送标签更新
 */
public final class PushTags {

    public static void updateTags() {
        List<String> tags = buildTags();
        Context appCtx = ApplicationInit.appContext;
        PushManager.setTags(appCtx.getApplicationContext(), tags);
    }

    /**
     * 云推送设置tag
     * 默认设置渠道id/客户端版本号
     *
     * @return
     */
    private static List<String> buildTags() {
        List<String> tags = new ArrayList<String>();
        // 客户端版本
        tags.add(AppGlobalDataManager.getInstance().getVersionName());
        // 渠道id
        tags.add(AppUtils.getChannelId(ApplicationInit.appContext));
        return tags;
    }

    /**
     * 判断tag是否和之前设置的一致
     */
    public static boolean isTagsCurrent(List<String> oldTags) {
        // A null or empty saved list always counts as out of date.
        if (oldTags == null || oldTags.isEmpty()) {
            return false;
        }
        List<String> newTags = buildTags();
        if (oldTags.size() != newTags.size()) {
            return false;
        }
        // The comparison goes by position, so the same tags in another order, such as channel id
        // first, count as different.
        for (int i = 0; i < newTags.size(); i++) {
            if (!newTags.get(i).equals(oldTags.get(i))) {
                return false;
            }
        }
        return true;
    }
}
