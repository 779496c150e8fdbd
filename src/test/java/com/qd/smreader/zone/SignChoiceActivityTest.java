package com.qd.smreader.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdActionData;
import com.qd.netprotocol.NdStyleFormDataTest.Packet;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.widget.dialog.SignResultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignChoiceActivityTest {

    private static NdActionData signReply() {
        Packet sign = new Packet().s("Get").s("").i(0).i(3);
        for (String gift : new String[] {"Coins", "Box", "Ticket"}) {
            sign.record(new Packet().s(gift).s("").i(0).s("x1"));
        }
        sign.s("Day 2").s("").i(0).s("");
        Packet data = new Packet().s("act").s("app").i(0).s("").i(0).i(0).i(0).s("").i(0).i(1).record(sign);
        return new NdActionData(Packet.reply(data));
    }

    @Test
    public void thePickedGiftIsSignedForAndTheResultShown() {
        AppStartForTests.init();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignChoiceActivity.class)
                .putExtra("caption", "Daily gift").putExtra("signactionurl", "");
        SignChoiceActivity activity = Robolectric.buildActivity(SignChoiceActivity.class, intent).setup().get();
        assertEquals("Daily gift", ((TextView) activity.findViewById(R.id.name_label)).getText().toString());

        activity.findViewById(2).performClick();
        assertTrue(activity.hasSigned);
        assertEquals(2, activity.todayIndex);
        new SignChoiceCallback(new SignChoiceClickListener(activity)).onSuccess(signReply());

        assertEquals(View.INVISIBLE, activity.giftImageViews.get(2).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignResultDialog);
        new SignChoiceCallback(new SignChoiceClickListener(activity)).onFailure(null);
        assertFalse(activity.hasSigned);
    }
}
