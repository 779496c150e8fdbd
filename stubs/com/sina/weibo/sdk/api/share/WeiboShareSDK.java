package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's factory (not served). The share entry it makes hands the message's
 * text and link to the installed Weibo client as a plain send intent; without the client it
 * supports nothing.
 */
public final class WeiboShareSDK {
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppSupportAPI() {
                if (context == null) {
                    return false;
                }
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp() {
                return isWeiboAppSupportAPI();
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
                                       AuthInfo authInfo, String token, WeiboAuthListener listener) {
                StringBuilder text = new StringBuilder();
                if (request.multiMessage != null && request.multiMessage.textObject != null) {
                    text.append(request.multiMessage.textObject.text);
                }
                if (request.multiMessage != null && request.multiMessage.mediaObject != null
                        && request.multiMessage.mediaObject.actionUrl != null) {
                    text.append(' ').append(request.multiMessage.mediaObject.actionUrl);
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WEIBO_PACKAGE)
                        .putExtra(Intent.EXTRA_TEXT, text.toString().trim());
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (listener != null) {
                        listener.onWeiboException(new WeiboException("Weibo is not installed"));
                    }
                    return false;
                }
                if (listener != null) {
                    listener.onComplete(new Bundle());
                }
                return true;
            }
        };
    }
}
