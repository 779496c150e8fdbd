package com.qd.smreader.zone.account;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ToastUtils;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Weibo user's profile after Weibo sign-in: logs in with it as a Weibo account (login type 1).
 */
final class WeiboUserRequestListener implements RequestListener {
    final ChangeAccountActivity activity;

    WeiboUserRequestListener(ChangeAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(String response) {
        try {
            JSONObject user = new JSONObject(response);
            String uid = user.optString("idstr", user.optString("id"));
            Map<String, String> map = new HashMap<String, String>();
            map.put("UID", uid);
            map.put("USERNAME", uid);
            map.put("NICKNAME", user.optString("screen_name"));
            map.put("LOGINTYPE", "1");
            map.put("ACCESSTOKEN", "");
            map.put("SEXY", "m".equals(user.optString("gender")) ? "1" : "2");
            map.put("HEADERIMG", user.optString("profile_image_url"));
            StatisticsHelper.recordEvent(activity, 50302, "我的账户—第三方登录-微博登录成功");
            activity.loginWithParams(map);
        } catch (Exception e) {
            onWeiboException(new WeiboException(e.getMessage()));
        }
    }

    @Override
    public final void onWeiboException(WeiboException e) {
        ToastUtils.showShort(e.getMessage());
    }
}
