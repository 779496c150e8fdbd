package com.elvedor.android.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvedor.android.app.PayOrderInfoManager;
import com.elvedor.android.protocol.base.PayConst;
import com.elvedor.android.protocol.pay.RequestContent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class i91payTest {

    @Test
    public void aRechargeFillsTheOrderAndEndsUnpaid() {
        final List<Integer> results = new ArrayList<Integer>();
        i91pay.IPayCallback callback = new i91pay.IPayCallback() {
            @Override
            public void onPayCallback(int ret, String desc) {
                results.add(ret);
            }
        };
        RequestContent content = new RequestContent();
        content.AppID = 7;
        content.MerchandiseName = "coins";
        content.BuyItemInfo = "item-1";

        assertTrue(i91pay.pay(RuntimeEnvironment.getApplication(), content, callback));
        // Until the pay centre answers, a closed flow reads back as cancelled.
        assertEquals(i91pay.ResultCode.Canceled, i91pay.getResultCode());
        assertEquals(7, PayConst.APPID);
        assertEquals("coins", PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().MerchandiseName);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(i91pay.ResultCode.Failed, (int) results.get(0));
        assertEquals(i91pay.ResultCode.Failed, i91pay.getResultCode());

        // A call missing its callback is refused and leaves the stored one in place.
        assertFalse(i91pay.pay(RuntimeEnvironment.getApplication(), content, null));
        assertTrue(i91pay.getCallback() == callback);
    }
}
