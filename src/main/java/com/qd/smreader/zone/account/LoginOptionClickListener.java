/*
 * Dispatches clicks on the ChangeAccountActivity login screen: back, two phone-check entries,
 * password login, and logins through the Weibo, WeChat and QQ SDKs. Each login path hides the
 * keyboard for both inputs and stores its kind in the activity's loginType: 0 for password, 1 for
 * Weibo, 2 for QQ and 3 for WeChat. The Weibo and QQ SDK objects are built lazily from the
 * share-platform config and cached on the activity, while the WeChat API is created on every tap.
 */
package com.qd.smreader.zone.account;

import android.view.View;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.PlatformConfig;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.util.AppUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

final class LoginOptionClickListener
    implements android.view.View.OnClickListener
{

    final ChangeAccountActivity activity;

    LoginOptionClickListener(ChangeAccountActivity changeaccountactivity)
    {
        activity = changeaccountactivity;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
        // Back here only hides the keyboard and does not finish the activity.
        case R.id.common_back:
            activity.hideKeyboard();
            break;

        case R.id.right_view:
            ChangeAccountActivity.openPhoneCheck(activity);
            break;

        case R.id.hint:
            ChangeAccountActivity.openPhoneCheckWithAccount(activity);
            break;

        case R.id.btn_login:
            AppUtils.hideSoftInputView(activity.accountInput);
            AppUtils.hideSoftInputView(activity.passwordInput);
            // loginType is set before login() runs, so the activity sees the password kind during
            // that call.
            activity.loginType = 0;
            activity.login();
            break;

        case R.id.login_weibo:
        {
            StatisticsHelper.recordEvent(activity, 50302, "\u6211\u7684\u8d26\u6237\u2014\u7b2c\u4e09\u65b9\u767b\u5f55-\u9009\u62e9\u5fae\u535a\u767b\u5f55\u65b9\u5f0f");
            AppUtils.hideSoftInputView(activity.accountInput);
            AppUtils.hideSoftInputView(activity.passwordInput);
            activity.loginType = 1;
            // authInfo and ssoHandler are created together on the first tap and then reused. If
            // the SinaWeibo config is missing, both stay null and the authorize step is skipped.
            if (activity.authInfo == null)
            {
                PlatformConfig.BaseSharePlatform platform = AppGlobalDataManager.getInstance().getSharePlatform("SinaWeibo");
                if (platform != null)
                {
                    activity.authInfo = new AuthInfo(activity, platform.appKey, platform.redirectUrl, platform.scope);
                    activity.ssoHandler = new SsoHandler(activity, activity.authInfo);
                }
            }
            if (activity.ssoHandler != null)
            {
                // The authorization result goes to a new WeiboLoginListener inner instance of the
                // activity.
                activity.ssoHandler.authorize(activity.new WeiboLoginListener());
            }
            break;
        }

        case R.id.login_weixin:
        {
            StatisticsHelper.recordEvent(activity, 50302, "\u6211\u7684\u8d26\u6237\u2014\u7b2c\u4e09\u65b9\u767b\u5f55-\u9009\u62e9\u5fae\u4fe1\u767b\u5f55\u65b9\u5f0f");
            AppUtils.hideSoftInputView(activity.accountInput);
            AppUtils.hideSoftInputView(activity.passwordInput);
            activity.loginType = 3;
            PlatformConfig.BaseSharePlatform platform = AppGlobalDataManager.getInstance().getSharePlatform("WeiXin");
            if (platform != null)
            {
                // A fresh API object is created on each tap from the WeiXin config's appId.
                // Without that config, the tap does nothing beyond the event, the keyboard and
                // loginType.
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, platform.appId, true);
                // If the app is missing, a toast is shown and break leaves the switch before any
                // registration or request.
                if (!iwxapi.isWXAppInstalled())
                {
                    Toast.makeText(activity, "\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1\u5e94\u7528", Toast.LENGTH_SHORT).show();
                    break;
                }
                iwxapi.registerApp(platform.appId);
                // The request asks for the snsapi_userinfo scope, and its reply does not come back
                // through this listener.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                iwxapi.sendReq(req);
            }
            break;
        }

        case R.id.login_qq:
        {
            StatisticsHelper.recordEvent(activity, 50302, "\u6211\u7684\u8d26\u6237\u2014\u7b2c\u4e09\u65b9\u767b\u5f55-\u9009\u62e9QQ\u767b\u5f55\u65b9\u5f0f");
            AppUtils.hideSoftInputView(activity.accountInput);
            AppUtils.hideSoftInputView(activity.passwordInput);
            activity.loginType = 2;
            // The Tencent instance and its QQ auth listener are created once and cached. A missing
            // QQZone config breaks out before any login.
            if (activity.tencent == null)
            {
                PlatformConfig.BaseSharePlatform platform = AppGlobalDataManager.getInstance().getSharePlatform("QQZone");
                if (platform == null)
                {
                    break;
                }
                activity.tencent = Tencent.createInstance(platform.appId, activity);
                activity.qqAuthListener = activity.new QqAuthListener();
            }
            // Both branches log in with the cached qqAuthListener, which receives the result.
            if (!activity.tencent.isSessionValid())
            {
                activity.tencent.login(activity, "", activity.qqAuthListener);
                break;
            }
            // an existing session is dropped before logging in again
            activity.tencent.logout(activity);
            activity.tencent.login(activity, "", activity.qqAuthListener);
            break;
        }

        default:
            break;
        }
    }
}
