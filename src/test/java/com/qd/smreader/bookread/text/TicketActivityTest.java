package com.qd.smreader.bookread.text;

import static com.qd.smreader.common.ContentServerForTests.tap;
import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.zone.StyleActivity;
import com.qd.smreader.zone.session.LoginState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The month ticket screen (月票) from a book's page against the content server stand-in, as the device's guest: the
 * user's tickets, the book and its place, the picked votes sent and listed in the account's month tickets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TicketActivityTest {

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theTicketScreenShowsTheBookAndSendsThePickedVotesWhichTheRecordsList() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startApp();
            String guest = LoginState.getDisplayName();
            tap(ContentServerForTests.bookPage(shell, "星河旧梦").getWindow().getDecorView(), "投月票");
            TicketActivity ticket = ContentServerForTests.open(TicketActivity.class);
            View screen = ticket.getWindow().getDecorView();
            waitFor(() -> guest.equals(text(screen, R.id.tv_userName)));
            assertEquals("剩余5张", text(screen, R.id.tv_balance));
            assertEquals("给《星河旧梦》投月票", text(screen, R.id.ticket_title));
            assertEquals("作者：林晚舟", text(screen, R.id.ticket_author));
            assertEquals("本月第1名", text(screen, R.id.ticket_monthRank));
            ViewGroup options = (ViewGroup) ((ViewGroup) ticket.findViewById(R.id.layout_coin_item)).getChildAt(0);
            assertEquals("2张", ((TextView) options.getChildAt(1)).getText().toString());
            View send = ticket.findViewById(R.id.tv_send);
            assertTrue(send.isShown() && send.getBottom() <= screen.getHeight());

            options.getChildAt(1).performClick();
            send.performClick();
            waitFor(ticket::isFinishing);

            ListView records = ContentServerForTests.records(shell, 1);
            View votes = records.getChildAt(0);
            assertEquals("星河旧梦", text(votes, R.id.name));
            assertEquals("投了2张月票", text(votes, R.id.record));
            // the row opens the book's page
            records.performItemClick(votes, 0, 0);
            Intent book = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(StyleActivity.class.getName(), book.getComponent().getClassName());
            assertTrue(book.getStringExtra("code_visit_url").contains("act=8001&id=1003"));
        }
    }
}
