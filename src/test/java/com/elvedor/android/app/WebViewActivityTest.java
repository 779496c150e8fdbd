package com.elvedor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.handyreader.R;
import com.elvedor.android.protocol.ProtocolData;
import com.qd.smreader.common.AppStartForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pay centre's web page, opened for an SMS payment that the pay centre sends to a page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebViewActivityTest {

    @Test
    public void thePageShowsItsTitle() {
        AppStartForTests.init();
        Intent recharge = new Intent().putExtra(PaySmsRechargeActivity.RECHARGE_MOENY, 10.0)
                .putExtra(PaySmsRechargeActivity.RECHARGE_COIN, "1000")
                .putExtra(PaySmsRechargeActivity.RECHARGE_TITLE, "Recharge");
        PaySmsRechargeActivity sms = Robolectric.buildActivity(PaySmsRechargeActivity.class, recharge).setup().get();
        ProtocolData.PayEntity entity = new ProtocolData.PayEntity();
        entity.JumpUrl = "http://localhost/pay/sms";
        sms.gotoSmsPay(entity);

        Intent page = shadowOf(sms).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.title_textview);
        assertEquals(activity.getString(R.string.i91pay_sms_pay_title), title.getText().toString());
        assertTrue(title.isShown() && title.getHeight() > 0);
    }
}
