package com.qd.smreader.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.netprotocol.NdMessageData;
import com.qd.netprotocol.NdStyleFormDataTest.Packet;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.text.ReWardActivityTest;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.zone.personal.MessageHelper;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmsDetailActivityTest {
    private HttpServer server;
    private OkHttpClient appClient;

    @After
    public void tearDown() {
        if (server != null) {
            HttpClient.setClient(appClient);
            server.stop(0);
        }
        LoginState.setSession(null, null);
    }

    private static NdMessageData.Entry message(String id, String from, String to, long time) {
        NdMessageData.Entry entry = new NdMessageData.Entry();
        entry.autoId = id;
        entry.sendId = from;
        entry.sendNickName = "nick" + from;
        entry.recId = to;
        entry.recNickName = "nick" + to;
        entry.content = "message " + id;
        entry.sendTime = time;
        return entry;
    }

    @Test
    public void theConversationWithTheOtherUserIsListedUnderTheirName() {
        AppStartForTests.init();
        ApplicationInit.serverHost = "http://localhost:9";
        LoginState.setSession("session", new UserAccount());
        Intent start = new Intent().putExtra("user_id", "1").putExtra("nickname", "nick1")
                .putExtra("detail", message("a", "2", "1", 1000L));
        SmsDetailActivity page = Robolectric.buildActivity(SmsDetailActivity.class, start).setup().get();
        assertEquals("nick2", ((TextView) page.findViewById(R.id.name_label)).getText().toString());

        NdMessageData data = new NdMessageData(null);
        data.resultState = 10000;
        data.entryList = new ArrayList<>();
        data.entryList.add(message("b", "1", "2", 2000L));
        data.entryList.add(message("a", "2", "1", 1000L));
        new MessageListCallback(page).onPulled(1014, data, null);
        assertEquals(2, page.listView.getAdapter().getCount());
        assertEquals("a", page.messageList.get(0).autoId);
        assertTrue(new HashSet<>(page.messageList).contains(message("a", "2", "1", 1500L)));
    }

    /** The conversation with user 2, opened from its first message, as the message list opens it. */
    private SmsDetailActivity openConversation() {
        AppStartForTests.init();
        ApplicationInit.serverHost = "http://localhost:9";
        LoginState.setSession("session", new UserAccount());
        Intent start = new Intent().putExtra("user_id", "1").putExtra("nickname", "nick1")
                .putExtra("detail", message("a", "2", "1", 1000L));
        return Robolectric.buildActivity(SmsDetailActivity.class, start).setup().get();
    }

    private static NdMessageData reply(NdMessageData.Entry... entries) {
        NdMessageData data = new NdMessageData(null);
        data.resultState = 10000;
        data.entryList = new ArrayList<>(Arrays.asList(entries));
        return data;
    }

    @Test
    public void aMessageSentEarlierStandsInTimeOrderAmongTheFetchedOnes() {
        SmsDetailActivity page = openConversation();
        NdMessageData.Entry sent = message("__msg_sended", "1", "2", 1500L);
        sent.flag = MessageHelper.FLAG_MESSAGE_SEND;
        page.messageHelper.addMessage(sent);

        new MessageListCallback(page).onPulled(1014, reply(message("c", "2", "1", 3000L), message("a", "2", "1", 1000L)), null);
        assertEquals(3, page.messageList.size());
        assertEquals("message a", page.messageList.get(0).content);
        assertEquals("message __msg_sended", page.messageList.get(1).content);
        assertEquals("message c", page.messageList.get(2).content);
    }

    @Test
    public void aConversationMarkedReadInTheMessageListKeepsAMessageSentEarlier() {
        SmsDetailActivity page = openConversation();
        NdMessageData.Entry sent = message("__msg_sended", "1", "2", 1500L);
        sent.flag = MessageHelper.FLAG_MESSAGE_SEND;
        page.messageHelper.addMessage(sent);
        // the message list marks the conversation read and drops that record once the server agrees
        NdMessageData.Entry read = message("a", "2", "1", 1000L);
        read.flag = MessageHelper.FLAG_MESSSAGE_UPDATE_STATE;
        MessageHelper list = new MessageHelper();
        list.addMessage(read);
        list.deleteMessage(read);

        SmsDetailActivity again = openConversation();
        new MessageListCallback(again).onPulled(1014, reply(message("a", "2", "1", 1000L)), null);
        assertEquals(2, again.messageList.size());
        assertEquals("message __msg_sended", again.messageList.get(1).content);
    }

    @Test
    public void anOlderPageWithNoMessagesLetsTheNextRefreshReplaceTheList() {
        SmsDetailActivity page = openConversation();
        MessageListCallback callback = new MessageListCallback(page);
        callback.onPulled(1014, reply(message("a", "2", "1", 1000L)), null);

        // the footer asks for older messages and there are none
        page.loading = true;
        callback.onPulled(1014, reply(), null);

        // a pull to refresh brings the first page again, with a new message
        page.refreshing = true;
        callback.onPulled(1014, reply(message("b", "1", "2", 2000L), message("a", "2", "1", 1000L)), null);
        assertEquals(2, page.messageList.size());
        assertEquals("a", page.messageList.get(0).autoId);
        assertEquals("b", page.messageList.get(1).autoId);
    }

    @Test
    public void theMessagesShowTheirDatesAndTheSendButtonFollowsTheText() throws Exception {
        AppStartForTests.init();
        UserAccount user = new UserAccount();
        user.setUserName("reader");
        LoginState.setSession("s1", user);
        final BlockingQueue<String> asked = new LinkedBlockingQueue<String>();
        Packet messages = new Packet().i(1).record(new Packet().i(1).i(50).i(1).i(1)).i(1).record(new Packet()
                .s("1").s("u2").s("Bob").s("").s("u1").s("reader").s("").s("你好").s("0").s("2019-04-04 10:00:00")
                .s("0").s("").i(0));
        appClient = HttpClient.getClient();
        server = ReWardActivityTest.serve(appClient, asked, Map.of("qt=1014", Packet.reply(new Packet().i(1).record(messages))));

        NdMessageData.Entry detail = new NdMessageData.Entry();
        detail.sendId = "u2";
        detail.sendNickName = "Bob";
        detail.recId = "u1";
        detail.recNickName = "reader";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsDetailActivity.class)
                .putExtra("user_id", "u1").putExtra("nickname", "reader").putExtra("avatar", "")
                .putExtra("detail", detail).putExtra("need_show_error_view", false);
        SmsDetailActivity conversation = Robolectric.buildActivity(SmsDetailActivity.class, intent).setup().get();
        ListView list = (ListView) conversation.findViewById(R.id.lv_more);
        // the app's network pool is shared with the tasks that earlier tests left, so the reply may come late
        for (int i = 0; i < 300 && list.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no message row; asked: " + asked + "; logged in: " + LoginState.isLoggedIn(), list.getChildCount() > 0);
        assertTrue(ReWardActivityTest.awaitRequest(asked, "qt=1014").startsWith("GET"));
        View row = list.getChildAt(0);
        assertEquals("你好", ((TextView) row.findViewById(R.id.other_content)).getText().toString());
        // the date the server gave, not the start of the epoch
        assertEquals("2019-04-04", ((TextView) row.findViewById(R.id.inv_time)).getText().toString());

        EditText input = (EditText) conversation.findViewById(R.id.sms_edit);
        View send = conversation.findViewById(R.id.panel_bottom).findViewById(R.id.btn_send);
        input.setText("   ");
        assertFalse(send.isEnabled());
        input.setText("在吗");
        assertTrue(send.isEnabled() && send.isShown());
        send.performClick();
        assertTrue(ReWardActivityTest.awaitRequest(asked, "qt=2003").contains("sendid=u2"));
    }
}
