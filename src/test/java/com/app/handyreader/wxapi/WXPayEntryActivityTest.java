package com.app.handyreader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.pay.PayRequestManager;
import com.elvedor.android.protocol.pay.RequestContent;
import com.qd.smreader.common.AppStartForTests;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat's word that a payment went through counts only once the pay centre says the order is paid. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void weChatsSuccessEndsUnpaidWhileThePayCentreSaysUnpaid() {
        final List<Integer> results = new ArrayList<Integer>();
        RequestContent content = new RequestContent();
        content.MerchandiseName = "coins";
        assertTrue(i91pay.pay(AppStartForTests.init(), content, new i91pay.IPayCallback() {
            @Override
            public void onPayCallback(int ret, String desc) {
                results.add(ret);
            }
        }));
        shadowOf(Looper.getMainLooper()).idle();
        results.clear();

        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the pay config the screen waits for WeChat.
        assertFalse(activity.isFinishing());
        assertTrue(results.isEmpty());

        PayResp resp = new PayResp();
        resp.errCode = 0;
        activity.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(i91pay.ResultCode.Failed, (int) results.get(0));
        assertEquals(PayRequestManager.UNPAID, i91pay.getErrorMsg());
        assertTrue(activity.isFinishing());
    }
}
