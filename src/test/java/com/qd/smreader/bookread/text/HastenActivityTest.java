package com.qd.smreader.bookread.text;

import static com.qd.smreader.common.ContentServerForTests.tap;
import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.zone.session.LoginState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The urge screen (催更) from an unfinished book's page against the content server stand-in, as the device's guest:
 * its month tickets and urge options, the picked one posted and listed in the account's urges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HastenActivityTest {

    @Test
    public void theUrgeListsItsOptionsAndThePickedOneIsPostedAndRecorded() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startApp();
            String guest = LoginState.getDisplayName();
            tap(ContentServerForTests.bookPage(shell, "雾海行舟").getWindow().getDecorView(), "催更");
            HastenActivity hasten = ContentServerForTests.open(HastenActivity.class);
            TextView name = (TextView) hasten.findViewById(R.id.tv_userName);
            waitFor(() -> guest.contentEquals(name.getText()));
            assertEquals("剩余5张", ((TextView) hasten.findViewById(R.id.tv_balance)).getText().toString());
            ViewGroup options = (ViewGroup) ((ViewGroup) hasten.findViewById(R.id.layout_coin_item)).getChildAt(0);
            assertEquals(3, options.getChildCount());
            assertEquals("2张", ((TextView) options.getChildAt(1)).getText().toString());
            assertTrue(options.getChildAt(0).isSelected() && options.getChildAt(0).isShown());
            View send = hasten.findViewById(R.id.tv_send);
            assertTrue(send.isShown() && send.getBottom() <= hasten.getWindow().getDecorView().getHeight());

            options.getChildAt(1).performClick();
            assertEquals("等不及下一章了", ((EditText) hasten.findViewById(R.id.editText_content)).getHint().toString());
            send.performClick();
            waitFor(hasten::isFinishing);

            View urge = ContentServerForTests.records(shell, 2).getChildAt(0);
            assertEquals("雾海行舟", ((TextView) urge.findViewById(R.id.name)).getText().toString());
            assertEquals("等不及下一章了", ((TextView) urge.findViewById(R.id.content)).getText().toString());
        }
    }
}
