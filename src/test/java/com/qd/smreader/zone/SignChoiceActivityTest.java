package com.qd.smreader.zone;

import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.common.widget.dialog.SignResultDialog;
import com.qd.smreader.home.ShuCheng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The daily sign-in from the shelf's menu against the content server stand-in: the picked gift, its result and 知道了. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignChoiceActivityTest {

    @Test
    public void thePickedGiftIsSignedForAndItsResultClosesWithItsButton() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startApp();
            shell.getCurrentActivity().findViewById(R.id.bookshelf_person_btn).performClick();
            shell.findViewById(R.id.recommend_list).findViewById(R.id.btn_sign).performClick();
            SignChoiceActivity activity = ContentServerForTests.open(SignChoiceActivity.class);
            assertEquals("每日签到", ((TextView) activity.findViewById(R.id.name_label)).getText().toString());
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
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignResultDialog);
            Dialog result = ShadowDialog.getLatestDialog();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(600, result.getWindow().getDecorView().getWidth());
            new SignChoiceCallback(new SignChoiceClickListener(activity)).onFailure(null);
            assertFalse(activity.hasSigned);

            // 知道了 closes the result and the sign-in
            result.findViewById(R.id.surebtn).performClick();
            assertFalse(result.isShowing());
            assertTrue(activity.isFinishing());
        }
    }
}
