/*
 * Shares a ShareData to Sina Weibo through the Weibo SDK. It builds a multi-message from the
 * summary text and, when a thumbnail is present, a webpage card. It then hands the message, the
 * app's auth info and any stored access token to the SDK's sendRequest, which uses authListener
 * for login. Everything depends on the "SinaWeibo" platform entry; without it the method returns
 * with no toast and no statistics.
 */
package com.qd.smreader.share.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.PlatformConfig;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.share.ShareMedia;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.utils.Utility;

public final class WeiboShareHelper {

    /**
     * 分享到sina微博
     *
     * @param context    context
     * @param shareData  分享数据
     * @param authListener 用来登录返回AccessToken
     */
    public static void shareToWeibo(final Context context, final ShareData shareData,
                                    final WeiboAuthListener authListener) {

        PlatformConfig.BaseSharePlatform weiboPlatform = AppGlobalDataManager.getInstance().getSharePlatform(
                "SinaWeibo");
        if (weiboPlatform != null) {
            final IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(context, weiboPlatform.appKey);
            // 如果有安装sina客户端并且支持SDK api才执行后面的逻辑
            if (api.isWeiboAppSupportAPI()) {
                api.registerApp();
                final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                // The text part is attached only for a non-empty summary; the summary is also
                // reused as the card description.
                if (!TextUtils.isEmpty(shareData.getSummary())) {
                    final TextObject textObject = new TextObject();
                    textObject.text = shareData.getSummary();
                    weiboMessage.textObject = textObject;
                }

                // The webpage card needs a thumbnail. Without one only the text is sent, and the
                // target URL goes nowhere.
                if (shareData.getThumbnail() != null) {
                    final WebpageObject mediaObject = new WebpageObject();
                    mediaObject.identify = Utility.generateGUID();
                    mediaObject.title = shareData.getTitle();
                    mediaObject.description = shareData.getSummary();
                    // Always scaled to exactly 100x100, whatever the source proportions.
                    Bitmap newBitmap = Bitmap.createScaledBitmap(shareData.getThumbnail(), 100, 100, true);
                    mediaObject.setThumbImage(newBitmap);
                    mediaObject.actionUrl = shareData.getTargetUrl();
                    weiboMessage.mediaObject = mediaObject;
                }

                final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // The transaction id is the current time in milliseconds.
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;

                AuthInfo authInfo = new AuthInfo(context, weiboPlatform.appKey, weiboPlatform.redirectUrl,
                        weiboPlatform.scope);
                // read the saved access token
                Oauth2AccessToken oauth2AccessToken;
                if (context == null) {
                    oauth2AccessToken = null;
                } else {
                    oauth2AccessToken = new Oauth2AccessToken();
                    SharedPreferences preferences = context.getSharedPreferences("com_weibo_sdk_android",
                            Context.MODE_APPEND);
                    // Missing preference entries give empty strings and an expiry of 0, so a user
                    // with nothing stored sends an empty token.
                    oauth2AccessToken.setUid(preferences.getString("uid", ""));
                    oauth2AccessToken.setToken(preferences.getString("access_token", ""));
                    oauth2AccessToken.setRefreshToken(preferences.getString("refresh_token", ""));
                    oauth2AccessToken.setExpiresTime(preferences.getLong("expires_in", 0L));
                }
                String token = oauth2AccessToken != null ? oauth2AccessToken.getToken() : "";
                // The context must be an Activity here; any other Context type throws
                // ClassCastException at this cast.
                api.sendRequest((Activity) context, request, authInfo, token, authListener);
            } else {
                ToastUtils.showRes(R.string.weibosdk_not_support_api_hint);
            }
            // Recorded whenever the platform is configured, even when the Weibo app lacks API
            // support and only the hint toast was shown.
            StatisticsHelper.recordShareEvent(ShareMedia.SINA, shareData.buildShareInfo(), 0);
        }
    }

}
