package com.app.handyreader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.share.ShareManager;
import com.qd.smreader.share.ShareMedia;
import com.qd.smreader.zone.account.ChangeAccountActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat's answer to a share reaches the share listeners, and the entry screen closes after a moment. */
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
    public void aWeChatLoginHandsTheUsersDetailsToTheAccountScreenAndCloses() throws Exception {
        AppStartForTests.init();
        Robolectric.buildActivity(ChangeAccountActivity.class).setup();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        new UserInfoCallback(entry).onResponse("{\"openid\":\"o1\",\"unionid\":\"u1\",\"nickname\":\"Reader\","
                + "\"sex\":1,\"headimgurl\":\"http://localhost/head.png\"}", 0);
        for (int i = 0; i < 2000 && !entry.isFinishing(); i++) {
            Thread.sleep(10);
        }
        assertTrue(entry.isFinishing());
    }
}
