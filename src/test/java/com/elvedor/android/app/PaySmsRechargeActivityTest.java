package com.elvedor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.app.handyreader.R;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.util.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A phone-bill recharge: the number picks the operator's channel, and the pay centre's unpaid answer keeps the user on the screen. */
@RunWith(RobolectricTestRunner.class)
public class PaySmsRechargeActivityTest {

    @Test
    public void aMobileNumberSendsTheOrderAndTheUnpaidAnswerStartsNoSmsPayment() throws Exception {
        AppStartForTests.init();
        // As the app's start does without a pay centre: the bundled pay config.
        assertTrue(PayConfigParser.getInstance().parseConfigJson(""));
        Intent intent = new Intent().putExtra(PaySmsRechargeActivity.RECHARGE_MOENY, 10.0)
                .putExtra(PaySmsRechargeActivity.RECHARGE_COIN, "1000")
                .putExtra(PaySmsRechargeActivity.RECHARGE_TITLE, "Recharge");
        PaySmsRechargeActivity activity = Robolectric.buildActivity(PaySmsRechargeActivity.class, intent).setup().get();

        EditText number = (EditText) activity.findViewById(R.id.phonenumber_edittext);
        number.setText("1380013800");
        assertFalse(activity.findViewById(R.id.pay_sms_next).isEnabled());
        number.setText("13800138000");
        assertTrue(activity.findViewById(R.id.pay_sms_next).isEnabled());
        assertEquals("移动支付", PayConfigParser.getInstance().getSellphonePayChannel("13800138000").name);

        assertTrue(activity.findViewById(R.id.pay_sms_next).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800138000", SharedPrefsUtil.getPrefValue("91PayConfig", "lastphonenumber", "", String.class));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
