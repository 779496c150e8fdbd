package com.qd.smreader.share;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.share.helper.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sharing a book to a chat room: the room list is asked of the chat socket, page by page. */
@RunWith(RobolectricTestRunner.class)
public class ShareChatRoomTest {

    @Test
    public void withTheChatSocketOffThePageClosesInsteadOfWaitingForRooms() throws Exception {
        ShareData data = new ShareData();
        data.setTitle("A book");
        data.setTargetUrl("http://localhost/book?id=7");
        Intent intent = new Intent(AppStartForTests.init(), ShareChatRoom.class).putExtra("shareData", data);
        SocketManager.getInstance().setRunning(false);

        ShareChatRoom page = Robolectric.buildActivity(ShareChatRoom.class, intent).setup().get();
        for (int i = 0; i < 2000 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
    }
}
