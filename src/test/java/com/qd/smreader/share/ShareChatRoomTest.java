package com.qd.smreader.share;

import static com.qd.smreader.common.ContentServerForTests.openStarted;
import static com.qd.smreader.common.ContentServerForTests.shown;
import static com.qd.smreader.common.ContentServerForTests.tap;
import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.share.helper.ShareData;
import com.qd.smreader.zone.StyleActivity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Sharing a book to a chat room: the room list is asked of the chat socket, page by page, and the book sent to the room picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** Sends the book to the room of the row (0 书友大厅, 77; 1 雾海行舟书友会, 78) with the words, and opens the room's messages. */
    private static ListView sendTo(Intent intent, int row, String words) throws Exception {
        ShareChatRoom page = Robolectric.buildActivity(ShareChatRoom.class, intent).setup().get();
        ListView rooms = (ListView) page.findViewById(R.id.lv_more);
        waitFor(() -> rooms.getChildCount() == 2);
        // the app lets the same action run again 2 s after it last ran, which the host's reset of the looper between tests forgets
        ReflectionHelpers.setStaticField(NdActionDispatcher.class, "pendingEntity", null);
        rooms.getChildAt(row).findViewById(10).performClick();
        page.findViewById(R.id.send_id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.recommend_input)).setText(words);
        dialog.findViewById(R.id.recommend_confirm).performClick();
        waitFor(() -> page.isFinishing());

        Intent room = shadowOf(page).getNextStartedActivity();
        assertEquals(String.valueOf(77 + row), room.getStringExtra("room_id"));
        ListView messages = (ListView) Robolectric.buildActivity(ChatRoomActivity.class, room).setup().get()
                .findViewById(R.id.lv_more);
        waitFor(() -> sharedBook(messages) != null);
        return messages;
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
            server.logIn("reader", "reader123");
            ListView messages = sendTo(share("1002"), 0, "好看");
            assertEquals("雾海行舟", sharedBook(messages).getAttachment().resName);
            assertEquals("好看", sharedBook(messages).getMessage());
        }
    }

    @Test
    public void aBookSharedWithWordsToTwoRoomsShowsTheBookAndTheWordsInEachAndTheCardOpensTheBook() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            server.logIn("reader", "reader123");
            for (int row = 0; row < 2; row++) {
                ListView messages = sendTo(share("1002"), row, "这本科幻值得一读");
                waitFor(() -> shown(messages, "雾海行舟\n这本科幻值得一读") != null);
                tap(messages, "雾海行舟\n这本科幻值得一读");
                Intent book = shadowOf((Activity) messages.getContext()).getNextStartedActivity();
                assertEquals(StyleActivity.class.getName(), book.getComponent().getClassName());
                assertTrue(book.getStringExtra("code_visit_url").contains("id=1002"));
            }
        }
    }

    @Test
    public void aBooksPageSharesItsBookToARoomTheClipboardAndOtherApps() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startApp();
            server.logIn("reader", "reader123");
            tap(ContentServerForTests.homeTab(shell, 1, "雾海行舟"), "雾海行舟");
            Activity page = openStarted();
            waitFor(() -> shown(page.getWindow().getDecorView(), "分享") != null);
            tap(page.getWindow().getDecorView(), "分享");
            Intent panel = openStarted().getIntent();

            tap(Robolectric.buildActivity(ShareDialogActivity.class, panel).setup().get().getWindow().getDecorView(), "复制");
            ClipData clip = ((ClipboardManager) page.getSystemService(Activity.CLIPBOARD_SERVICE)).getPrimaryClip();
            assertEquals("雾海行舟", clip.getDescription().getLabel().toString());
            String address = clip.getItemAt(0).getText().toString();
            assertTrue(address, address.contains("act=8001&id=1002"));

            ShareDialogActivity more = Robolectric.buildActivity(ShareDialogActivity.class, panel).setup().get();
            tap(more.getWindow().getDecorView(), "更多");
            Intent sent = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("雾海行舟", sent.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(address));

            ShareDialogActivity room = Robolectric.buildActivity(ShareDialogActivity.class, panel).setup().get();
            tap(room.getWindow().getDecorView(), "聊天室");
            assertEquals("雾海行舟", sharedBook(sendTo(shadowOf(room).getNextStartedActivity(), 0, "好看")).getAttachment().resName);
        }
    }
}
