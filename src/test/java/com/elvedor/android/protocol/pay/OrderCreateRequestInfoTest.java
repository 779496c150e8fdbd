package com.elvedor.android.protocol.pay;

import static org.junit.Assert.assertEquals;

import com.elvedor.android.app.UserInfo;
import com.qd.smreader.base.app.AppContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderCreateRequestInfoTest {

    @Test
    public void theOrderBodyCarriesTheContentsPayChannelAndTheHeaderFollowsTheAction() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        UserInfo.getInstance().mLoginToken = "token-1";
        OrderCreateRequestInfo request = new OrderCreateRequestInfo();
        request.Content.PayType = 5;
        request.Content.PayId = 12;
        request.Content.OrderMoney = "6.0";

        JSONObject body = new JSONObject(request.Content.toString());
        assertEquals("5", body.getString("PayType"));
        assertEquals("12", body.getString("PayId"));
        assertEquals("6.0", body.getString("OrderMoney"));
        assertEquals("token-1", body.getString("LoginToken"));
        assertEquals(120006, request.RequestHeader.mActionID);

        request.setActionID(120008);
        assertEquals(120008, new JSONObject(request.toJson()).getInt("ActionID"));
    }
}
