/*
 * Exchanges a WeChat OAuth token reply for the user's profile. It reads access_token and openid
 * from the JSON body, then sends a GET to the userinfo endpoint. The reply is handed to a
 * UserInfoCallback bound to the same entry activity.
 */
package com.app.handyreader.wxapi;

import com.qd.http.okhttp.HttpClient;
import com.qd.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

final class AccessTokenCallback extends StringCallback {
    final WXEntryActivity activity;

    AccessTokenCallback(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response, int id) {
        try {
            String result = (String) response;
            JSONObject jsonObject = new JSONObject(result);
            // getString throws JSONException when a key is absent, so a body missing either field
            // sends no profile request and only prints the stack trace.
            String access_token = jsonObject.getString("access_token");
            String openid = jsonObject.getString("openid");
            if (null != response) {
                String httpUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid="
                        + openid;

                HttpClient.get()
                        .url(httpUrl)
                        .build()
                        .execute(new UserInfoCallback(activity));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }
}
