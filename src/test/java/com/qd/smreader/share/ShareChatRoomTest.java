package com.qd.smreader.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.smreader.chat.ChatRoomActivity;
import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.share.helper.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a book to a chat room: the room list is asked of the chat socket, page by page, and the book sent to the room picked. */
@RunWith(RobolectricTestRunner.class)
public class ShareChatRoomTest {

    private static Intent share(String bookId) {
        ShareData data = new ShareData();
        data.setTitle("雾海行舟");
        data.setSummary("海上的故事");
        data.setTargetUrl("http://localhost/book?id=" + bookId);
        return new Intent(AppStartForTests.init(), ShareChatRoom.class).putExtra("shareData", data);
    }

    /** The room's message that carries a book, or null. */
    private static ChatMessageData sharedBook(ListView messages) {
        for (int i = 0; messages.getAdapter() != null && i < messages.getAdapter().getCount(); i++) {
            Object item = messages.getAdapter().getItem(i);
            if (item instanceof ChatMessageData && ((ChatMessageData) item).getAttachment() != null) {
                return (ChatMessageData) item;
            }
        }
        return null;
    }

    @Test
    public void withTheChatSocketOffThePageClosesInsteadOfWaitingForRooms() throws Exception {
        Intent intent = share("7");
        SocketManager.getInstance().setRunning(false);

        ShareChatRoom page = Robolectric.buildActivity(ShareChatRoom.class, intent).setup().get();
        for (int i = 0; i < 2000 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
    }

    @Test
    public void aBookSharedToARoomArrivesThereAndTheRoomOpens() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            Intent intent = share("1002");
            server.logIn("reader", "reader123");
            ShareChatRoom page = Robolectric.buildActivity(ShareChatRoom.class, intent).setup().get();
            ListView rooms = (ListView) page.findViewById(R.id.lv_more);
            ContentServerForTests.waitFor(() -> rooms.getChildCount() == 2);

            // the first room (书友大厅, 77), sent with a word in the recommendation dialog
            rooms.getChildAt(0).findViewById(10).performClick();
            page.findViewById(R.id.send_id).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.recommend_input)).setText("好看");
            dialog.findViewById(R.id.recommend_confirm).performClick();
            ContentServerForTests.waitFor(() -> page.isFinishing());

            Intent room = shadowOf(page).getNextStartedActivity();
            assertEquals("77", room.getStringExtra("room_id"));
            ListView messages = (ListView) Robolectric.buildActivity(ChatRoomActivity.class, room).setup().get()
                    .findViewById(R.id.lv_more);
            ContentServerForTests.waitFor(() -> sharedBook(messages) != null);
            assertEquals("雾海行舟", sharedBook(messages).getAttachment().resName);
            assertEquals("好看", sharedBook(messages).getMessage());
        }
    }
}
