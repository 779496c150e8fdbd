package com.qd.smreader.zone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The phone check screen, opened from the phone number screen once the server has texted the code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckPhoneNumberActivityTest {

    private static int[] at(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return xy;
    }

    @Test
    public void itsStepsReadOnceInARowAboveTheCodeFieldAndTheNextButton() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            Intent start = new Intent(AppStartForTests.init(), InputPhoneNumberActivity.class)
                    .putExtra("phoneNumber", "13800001234");
            InputPhoneNumberActivity phone = Robolectric.buildActivity(InputPhoneNumberActivity.class, start).setup().get();
            phone.findViewById(R.id.btn_next).performClick();
            final Intent[] check = new Intent[1];
            ContentServerForTests.waitFor(() -> (check[0] = shadowOf(phone).getNextStartedActivity()) != null);
            assertNotNull(server.server.checkCodeFor("13800001234"));

            CheckPhoneNumberActivity activity = Robolectric.buildActivity(CheckPhoneNumberActivity.class, check[0])
                    .setup().get();
            LinearLayout steps = (LinearLayout) activity.findViewById(R.id.stepLayout);
            TextView first = (TextView) steps.getChildAt(0);
            TextView second = (TextView) steps.getChildAt(2);
            assertEquals("1.输入手机号", first.getText().toString());
            assertEquals("2.输入验证码", second.getText().toString());
            assertEquals(at(first)[1], at(second)[1]);
            assertTrue(at(second)[0] > at(first)[0]);
            View code = activity.findViewById(R.id.input_code);
            View next = activity.findViewById(R.id.btn_next);
            assertTrue(at(code)[1] >= at(first)[1] + first.getHeight());
            assertTrue(at(next)[1] >= at(code)[1] + code.getHeight());
            assertTrue(at(next)[1] + next.getHeight() <= activity.getWindow().getDecorView().getHeight());
        }
    }
}
