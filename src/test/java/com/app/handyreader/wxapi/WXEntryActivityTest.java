package com.app.handyreader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.share.ShareManager;
import com.qd.smreader.share.ShareMedia;
import com.qd.smreader.zone.account.ChangeAccountActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat's answer to a share reaches the share listeners, to a login it logs the user in; the entry screen then closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @After
    public void forget() {
        WXEntryActivity.shareMedia = null;
        WXEntryActivity.shareCallback = null;
        ShareManager.getInstance().clearInstance();
    }

    private static JSONObject answer(int errCode) throws Exception {
        final List<JSONObject> results = new ArrayList<JSONObject>();
        ShareManager.getInstance().addListener("test", new ShareManager.ShareResultListener() {
            @Override
            public void onShareResult(JSONObject result) {
                results.add(result);
            }
        });
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXEntryActivity.shareMedia = ShareMedia.WEIXIN;
        WXEntryActivity.shareCallback = new ShareManager.ShareInfo("", 0);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        new WXEventHandler(activity).onResp(resp);
        for (int i = 0; i < 2000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void aShareAnswerIsPassedOnAsSuccessOrFailure() throws Exception {
        AppStartForTests.init();
        JSONObject shared = answer(0);
        assertEquals(1, shared.getInt("state"));
        assertEquals(AppStartForTests.init().getString(R.string.weixin_errcode_success), shared.getString("message"));

        JSONObject cancelled = answer(-2);
        assertEquals(0, cancelled.getInt("state"));
        assertEquals(AppStartForTests.init().getString(R.string.weixin_errcode_cancel), cancelled.getString("message"));
    }

    @Test
    public void aWeChatLoginReplyFetchesTheUserWithTheConfiguredAppAndClosesAfterTheLogIn() throws Exception {
        AppStartForTests.init();
        try (ContentServerForTests server = new ContentServerForTests()) {
            // WeChat's sign-in service (not rebuilt) answers here: the token for the reply's code, then the user
            final List<String> asked = new CopyOnWriteArrayList<String>();
            final String[] user = {"{\"openid\":\"o1\",\"unionid\":\"u1\",\"nickname\":\"Reader\",\"sex\":1,\"headimgurl\":\"\"}"};
            HttpClient.setClient(HttpClient.getClient().newBuilder().addInterceptor(chain -> {
                HttpUrl url = chain.request().url();
                asked.add(chain.request().method() + " " + url);
                if (!url.host().equals("api.weixin.qq.com")) {
                    return chain.proceed(chain.request());
                }
                String body = url.encodedPath().endsWith("access_token") ? "{\"access_token\":\"t1\",\"openid\":\"o1\"}" : user[0];
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
            }).build());
            Robolectric.buildActivity(ChangeAccountActivity.class).setup();
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = 0;
            resp.code = "c1";
            new WXEventHandler(entry).onResp(resp);
            // the user WeChat named logs in at the app's server, as a third-party login
            BooleanSupplier loggedIn = () -> asked.stream().anyMatch(r -> r.startsWith("POST") && r.contains("act=6011"));
            ContentServerForTests.waitFor(() -> entry.isFinishing() && loggedIn.getAsBoolean());

            assertTrue(entry.isFinishing());
            String all = asked.toString();
            assertTrue(all, all.contains("access_token?appid=handyreader&secret=handyreader&code=c1"));
            assertTrue(all, all.contains("userinfo?access_token=t1&openid=o1"));
            assertTrue(all, loggedIn.getAsBoolean());

            // WeChat's error body in place of the user closes the screen too
            user[0] = "{\"errcode\":40003,\"errmsg\":\"invalid openid\"}";
            WXEntryActivity refused = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            new WXEventHandler(refused).onResp(resp);
            ContentServerForTests.waitFor(refused::isFinishing);
        }
    }
}
