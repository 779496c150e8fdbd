package com.qd.smreader.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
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
        // the three gifts stand in one row below the title bar
        int[] first = new int[2];
        activity.findViewById(1).getLocationOnScreen(first);
        for (int gift = 2; gift <= 3; gift++) {
            int[] at = new int[2];
            activity.findViewById(gift).getLocationOnScreen(at);
            assertEquals(first[1], at[1]);
            assertTrue(at[0] > first[0] && at[0] + activity.findViewById(gift).getWidth() <= 720);
        }
        assertTrue(first[1] >= activity.findViewById(R.id.setting_view_titlebar).getBottom());

        activity.findViewById(2).performClick();
        assertTrue(activity.hasSigned);
        assertEquals(2, activity.todayIndex);
        new SignChoiceCallback(new SignChoiceClickListener(activity)).onSuccess(signReply());

        assertEquals(View.INVISIBLE, activity.giftImageViews.get(2).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignResultDialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(600, ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth());
        new SignChoiceCallback(new SignChoiceClickListener(activity)).onFailure(null);
        assertFalse(activity.hasSigned);
    }
}
