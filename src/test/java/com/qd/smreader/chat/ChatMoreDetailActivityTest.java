package com.qd.smreader.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A group room's members page asks the chat server on this machine for a page of members and lists them. */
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
            ContentServerForTests.waitFor(() -> activity.dataList.size() >= 2);

            ListView list = (ListView) activity.findViewById(R.id.chat_more_list);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("月下听书", list.getAdapter().getItem(0));
            assertEquals("书友小林", list.getAdapter().getItem(1));
        }
    }
}
