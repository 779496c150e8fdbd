package com.qd.smreader.chat;

import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A group room's members page asks the chat server on this machine for a page of members and lists them, and no further
 * page once one comes back empty; a pull lists them again and a row opens the member's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMoreDetailActivityTest {

    @Test
    public void theRoomsMembersArePagedFromTheSocket() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            Intent intent = new Intent(AppStartForTests.init(), ChatMoreDetailActivity.class)
                    .putExtra("title", "书友大厅").putExtra("roomid", "77").putExtra("roomtype", "1")
                    .putExtra("type", 0).putExtra("is_looker", false);
            // the room's page opens from the room, whose socket is connected
            server.logIn("reader", "reader123");
            ChatMoreDetailActivity activity = Robolectric.buildActivity(ChatMoreDetailActivity.class, intent).setup().get();
            waitFor(() -> activity.dataList.size() >= 2);

            ListView list = (ListView) activity.findViewById(R.id.chat_more_list);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("月下听书", list.getAdapter().getItem(0));
            assertEquals("书友小林", list.getAdapter().getItem(1));

            // the first page and one more, which comes back empty; then no further page while the page stays open
            waitFor(() -> activity.offset >= 40);
            long open = System.currentTimeMillis() + 3000;
            waitFor(() -> System.currentTimeMillis() > open);
            assertEquals(40, activity.offset);

            // a finger drawn down the list and let go lists the members again, from the first page
            long down = SystemClock.uptimeMillis();
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
            for (int i = 1; i <= 10; i++) {
                activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, 100, 100 + 40 * i, 0));
            }
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 100, 500, 0));
            assertEquals(0, activity.dataList.size());
            waitFor(() -> activity.dataList.size() >= 2 && activity.offset >= 40 && !activity.isLoading);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("月下听书", list.getAdapter().getItem(0));

            // a row opens that member's page
            list.performItemClick(list.getChildAt(1), 1, 1);
            Intent member = shadowOf(activity).getNextStartedActivity();
            assertEquals(ChatUserDetailActivity.class.getName(), member.getComponent().getClassName());
            assertEquals("书友小林", member.getStringExtra("user_name"));
        }
    }
}
