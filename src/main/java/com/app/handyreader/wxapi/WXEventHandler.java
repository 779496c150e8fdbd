/*
 * Receives WeChat SDK callbacks for WXEntryActivity. Requests from WeChat are accepted and
 * ignored, while responses are split by errCode and by type: type 2 is a share reply, and other
 * types are treated as sign-in replies. Share replies show a toast, pick a result string and
 * report success or failure to ShareManager when the static share context is set. A successful
 * sign-in starts the access-token exchange and keeps the activity open; every other path hides the
 * keyboard and finishes the activity after the shared delay.
 */
package com.app.handyreader.wxapi;

import io.reactivex.Observable;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.PlatformConfig;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.share.ShareManager;
import com.qd.smreader.util.AppUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.concurrent.TimeUnit;

final class WXEventHandler implements IWXAPIEventHandler {
    final WXEntryActivity activity;

    WXEventHandler(WXEntryActivity activity) {
        this.activity = activity;
    }

    /**
     * 微信发送的请求将回调到onReq方法
     */
    @Override
    public final void onReq(BaseReq req) {
        if (req != null) {
            switch (req.getType()) {
                case 3: // 微信请求获取消息
                    break;
                case 4: // 微信展示消息
                    if (req instanceof ShowMessageFromWX.Req) {
                        // 暂不处理
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * onResp是第三方向微信终端发起请求，微信处理完后返回应答。
     */
    @Override
    public final void onResp(BaseResp resp) {
        // -1 means no share result was chosen, so the report below is skipped; a denied or
        // cancelled sign-in is one such case.
        int result = -1;
        // Only the successful sign-in branch clears this, because AccessTokenCallback and
        // UserInfoCallback take over the activity from there.
        boolean needFinish = true;

        if (resp != null) {
            switch (resp.errCode) {
                case -4: // 拒绝授权
                    // 类型2为分享消息的应答
                    if (2 == resp.getType()) {
                        ToastUtils.showRes(R.string.weixin_errcode_deny);
                        result = R.string.weixin_errcode_deny;
                    }
                    break;

                case -2: // 用户取消
                    if (2 == resp.getType()) {
                        result = R.string.weixin_errcode_cancel;
                        ToastUtils.showRes(R.string.weixin_errcode_cancel);
                    }
                    break;

                case 0: // 成功
                    if (2 != resp.getType()) {
                        // Successful non-share replies are handled as SendAuth responses, and
                        // their code is exchanged for an access token.
                        String code = ((SendAuth.Resp) resp).code;/* 请求access_token */
                        PlatformConfig.BaseSharePlatform sharePlatform = AppGlobalDataManager.getInstance()
                                .getSharePlatform("WeiXin");
                        // The app id and secret come from the globally configured WeiXin platform
                        // entry.
                        if (sharePlatform != null) {
                            String httpUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                                    + sharePlatform.appId + "&secret=" + sharePlatform.appSecret + "&code=" + code
                                    + "&grant_type=authorization_code";

                            HttpClient.get()
                                    .url(httpUrl)
                                    .build()
                                    .execute(new AccessTokenCallback(activity));

                        }
                        needFinish = false;
                    } else {
                        ToastUtils.showRes(R.string.weixin_errcode_success);
                        result = R.string.weixin_errcode_success;
                    }
                    break;

                default:
                    if (2 == resp.getType()) {
                        ToastUtils.showRes(R.string.weixin_errcode_unknown);
                        result = R.string.weixin_errcode_unknown;
                    }
                    break;
            }

            if ((WXEntryActivity.shareMedia != null) && (WXEntryActivity.shareCallback != null) && (-1 != result)) {
                // Only the success string maps to 1; deny, cancel and unknown all report 0 along
                // with their message text.
                boolean success = result == R.string.weixin_errcode_success;
                ShareManager.getInstance().notifyShareResult(WXEntryActivity.shareMedia, WXEntryActivity.shareCallback, success ? 1 : 0,
                        activity.getString(result));
            }
        }

        if (needFinish) {
            // The keyboard is hidden first, and the finish runs when the timer fires 300 ms later.
            AppUtils.hideSoftInput(activity);
            // 延时后finish
            Observable.timer(UserInfoCallback.FINISH_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                    .doOnNext(new FinishOnDelay(this))
                    .subscribe();

        }
    }

}
