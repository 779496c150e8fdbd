/*
 * Prepares and starts a WeChat webpage share. It checks that WeChat is installed, tags the target
 * URL with the scene it goes to, and stores the callback record for WXEntryActivity. It then
 * starts the asynchronous WeChatShare send and logs a share event.
 */
package com.qd.smreader.share.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.app.handyreader.wxapi.WXEntryActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.share.ShareMedia;
import com.qd.smreader.base.util.UrlBuilder;

public final class ShareToWeixin {
    public static void shareToWeixin(ShareData shareData, int scene, Activity context) {
        final boolean installed = WXApiHolder.WXApiSingleton.INSTANCE.isWeixinInstalled();
        // Without WeChat the user sees a toast and nothing else runs, not even the statistics
        // call.
        if (!installed) {
            ToastUtils.showResLong(R.string.weixin_uninstall);
            return;
        }

        String url = shareData.getTargetUrl();
        // A null target URL stays null, and the empty check below skips null and empty strings.
        url = url == null ? null : url.replace("?ni=1", "");
        if (!TextUtils.isEmpty(url)) {
            // Scene 0 adds source=weixin and scene 1 adds source=weixin_circle. For example, a
            // target of book?ni=1 first loses ?ni=1 and then gets the source parameter. Other
            // scenes keep the stripped URL.
            if (scene == 0) {
                url = UrlBuilder.appendParam(url, "source", "weixin");
                WXEntryActivity.shareMedia = ShareMedia.WEIXIN;
            } else if (scene == 1) {
                url = UrlBuilder.appendParam(url, "source", "weixin_circle");
                WXEntryActivity.shareMedia = ShareMedia.WEIXIN_CIRCLE;
            }
            shareData.setTargetUrl(url);
        }

        if (shareData != null) {
            // Set before the share starts so WXEntryActivity can report the result against this
            // record.
            WXEntryActivity.shareCallback = shareData.buildShareInfo();
            final WeChatShare shareHelper = WeChatShare.create(context);
            shareHelper.shareWebpage(shareData, scene);
        }
        // Logged as soon as the send task is started, before the outcome is known.
        if (scene == 0) {
            StatisticsHelper.recordShareEvent(ShareMedia.WEIXIN, shareData.buildShareInfo(), 0);
        } else if (scene == 1) {
            StatisticsHelper.recordShareEvent(ShareMedia.WEIXIN_CIRCLE, shareData.buildShareInfo(), 0);
        }

    }
}
