package com.qd.smreader.zone.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The invite number screen has the number checked by the server. */
@RunWith(RobolectricTestRunner.class)
public class InputInviteNumberActivityTest {

    @Test
    public void aCheckTheServerRefusesToastsItsReason() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            Intent intent = new Intent(AppStartForTests.init(), InputInviteNumberActivity.class);
            InputInviteNumberActivity activity = Robolectric.buildActivity(InputInviteNumberActivity.class, intent)
                    .setup().get();
            ((EditText) activity.findViewById(R.id.input_phone)).setText("10002");
            activity.findViewById(R.id.btn_next).performClick();
            ContentServerForTests.waitFor(() -> ShadowToast.getLatestToast() != null);

            // a guest is asked to log in first
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
    }
}
