package com.qd.smreader.chat;

import static com.qd.smreader.common.ContentServerForTests.shown;
import static com.qd.smreader.common.ContentServerForTests.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.app.handyreader.R;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 意见反馈 from the shelf's menu against the content server stand-in: the private chat with its service user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivateChatHelperTest {

    @Test
    public void feedbackOpensTheChatWithTheServiceUser() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startApp();
            shell.getCurrentActivity().findViewById(R.id.bookshelf_person_btn).performClick();
            tap(shell.findViewById(R.id.recommend_list), "意见反馈");
            ChatRoomActivity chat = ContentServerForTests.open(ChatRoomActivity.class);
            assertEquals("客服小书", chat.getIntent().getStringExtra("room_name"));
            assertEquals(10000L, chat.getIntent().getLongExtra("user_id", 0));
            // the room opened is the service user's, whose name is its title
            ContentServerForTests.waitFor(() -> shown(chat.getWindow().getDecorView(), "客服小书") != null);
            assertNotNull(shown(chat.getWindow().getDecorView(), "客服小书"));
        }
    }
}
