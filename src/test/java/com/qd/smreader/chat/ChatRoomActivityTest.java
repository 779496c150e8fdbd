package com.qd.smreader.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;

import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.chat.socket.SocketManagerTest;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.emoji.EmojiUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.BitmapLoader;
import com.qd.smreader.util.ImageItem;
import com.qd.smreader.zone.style.ZoneManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A chat room against the chat server on this machine: join, read the room's messages on screen, send text, an emoji and flowers, leave. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {
    private ServerSocket server;
    private HttpServer http;

    @After
    public void tearDown() throws Exception {
        SocketManager.getInstance().disconnect(false);
        if (server != null) {
            server.close();
            http.stop(0);
        }
        ZoneManager.setZoneConfig(null);
    }

    /** The first request with the given action id that the server got, the main looper running meanwhile. */
    private static JSONObject await(LinkedBlockingQueue<JSONObject> requests, int action) throws Exception {
        // up to 20 s: a send waits its turn behind the app's other background tasks, which a loaded run holds longer
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject request = requests.poll(50, TimeUnit.MILLISECONDS);
            if (request != null && request.getInt("actionid") == action) {
                return request;
            }
        }
        return null;
    }

    /** Fields in the app's binary reply format: little-endian ints, strings after their length, a byte[] as a record (its length, itself counted, first). */
    private static byte[] nd(Object... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object field : fields) {
            byte[] bytes = field instanceof String ? ((String) field).getBytes(StandardCharsets.UTF_8)
                    : field instanceof byte[] ? (byte[]) field : new byte[0];
            int value = field instanceof Integer ? (Integer) field : field instanceof String ? bytes.length : bytes.length + 4;
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array(), 0, 4);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    /** A whole successful reply (its length first) around the data record. */
    private static byte[] reply(byte[] data) {
        return nd(nd(10000, 0, "", 0, "", 1, data));
    }

    @Test
    public void joinsTheRoomShowsItsMessagesSendsTextAndLeaves() throws Exception {
        AppStartForTests.init();
        server = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        server.setSoTimeout(10000);
        NdZoneConfigData config = new NdZoneConfigData(null);
        config.chatSocketUrl = "localhost:" + server.getLocalPort();
        config.userMessageContentMaxLength = 250;
        final LinkedBlockingQueue<String> httpAsked = new LinkedBlockingQueue<>();
        http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        final String base = "http://localhost:" + http.getAddress().getPort();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                httpAsked.add(exchange.getRequestURI().toString());
                // the user's detail (header, name, logo, no entry lists, type, login time, flower counts, logo, flower
                // address, one flower: id, title, subtitle, count left, selected, image, free, product, buy tip),
                // or a flower sent
                byte[] body = exchange.getRequestURI().getPath().equals("/chatuser")
                        ? reply(nd("", "", 0, "Ann", "", 0, 0, 0, "", 0, 0, "", base + "/flower", 1,
                                nd(3, "Rose", "", 2, 0, "", 0, "", "")))
                        : reply(nd("1"));
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        http.start();
        HashMap<String, String> urls = new HashMap<String, String>();
        urls.put("chatuserdetail", base + "/chatuser");
        Field urlMap = NdZoneConfigData.class.getDeclaredField("mUrlMap");
        urlMap.setAccessible(true);
        urlMap.set(config, urls);
        ZoneManager.setZoneConfig(config);

        final LinkedBlockingQueue<JSONObject> requests = new LinkedBlockingQueue<>();
        Thread chatServer = new Thread(new Runnable() {
            @Override
            public void run() {
                // each connection in turn: the app connects again after its socket is closed, as to any chat server
                while (!server.isClosed()) {
                    try (Socket client = server.accept()) {
                        while (true) {
                            JSONObject request = SocketManagerTest.readPacket(client.getInputStream());
                            requests.add(request);
                            if (request.getInt("actionid") == 10005) {
                                SocketManagerTest.writePacket(client.getOutputStream(), "{\"actionid\":20003,"
                                        + "\"roomid\":\"77\",\"orginactionid\":10005,\"refermeuserid\":0,"
                                        + "\"refermeusername\":\"\",\"refermemessageid\":0,\"usercount\":2,"
                                        + "\"users\":[{\"userid\":5,\"username\":\"me\",\"iscurrentuser\":1},"
                                        + "{\"userid\":6,\"username\":\"Ann\"}],"
                                        + "\"messages\":[{\"messageid\":105,\"userid\":6,\"content\":\"welcome\",\"attachment\":[]},"
                                        + "{\"messageid\":106,\"userid\":6,\"content\":\"no book\"}]}");
                            }
                            if (request.getInt("actionid") == 10019) {
                                SocketManagerTest.writePacket(client.getOutputStream(),
                                        "{\"actionid\":20019,\"redid\":9,\"status\":1}");
                            }
                            if (request.getInt("actionid") == 10020) {
                                SocketManagerTest.writePacket(client.getOutputStream(),
                                        "{\"actionid\":20020,\"redid\":9,\"status\":2,\"sendnickname\":\"Ann\",\"gainusers\":[]}");
                            }
                            if (request.getInt("actionid") == 10006) {
                                SocketManagerTest.writePacket(client.getOutputStream(), "{\"actionid\":20008,"
                                        + "\"roomid\":\"77\",\"sendtag\":\"" + request.getString("sendtag") + "\",\"messageid\":301,"
                                        + "\"statuscode\":0,\"statusmessage\":\"\",\"content\":\"hello Ann\",\"attachment\":[]}");
                            }
                        }
                    } catch (Exception e) {
                        // the client left
                    }
                }
            }
        });
        chatServer.setDaemon(true);
        chatServer.start();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("room_id", "77").putExtra("room_name", "Ann").putExtra("room_type", 1);
        ChatRoomActivity activity = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();

        assertEquals("77", await(requests, 10005).getString("roomid"));
        ChatMessageData welcome = null;
        for (int i = 0; i < 1000 && welcome == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (ChatMessageData message : activity.messageList) {
                if ("welcome".equals(message.getMessage())) {
                    welcome = message;
                }
            }
        }
        assertNotNull(welcome);
        assertEquals("Ann", welcome.getUserName());
        // a message without attachments keeps its text
        assertTrue(activity.messageList.stream().anyMatch(message -> "no book".equals(message.getMessage())));

        activity.inputEdit.setText("hello Ann");
        activity.sendButton.performClick();
        JSONObject sent = await(requests, 10006);
        assertEquals("77", sent.getString("roomid"));
        assertEquals("hello Ann", sent.getString("message"));
        // the server's answer marks the message sent, under the id it got there
        ChatMessageData mine = activity.messageList.get(activity.messageList.size() - 1);
        assertEquals("hello Ann", mine.getMessage());
        for (int i = 0; i < 1000 && mine.getMessageId() != 301; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(301, mine.getMessageId());
        assertEquals(0, mine.getSendState());

        // an emoji picked in the emoji panel goes out as the message
        activity.emojiLayout.findViewById(R.id.btn_emoji).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup page = (ViewGroup) ((ViewPager) activity.findViewById(R.id.pager_layout)).getChildAt(0);
        ((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();
        AppUtils.cancelPendingAction(activity.sendButton.hashCode()); // the send button's one-second tap guard
        activity.sendButton.performClick();
        assertEquals(EmojiUtils.emojis.get(0).getText(), await(requests, 10006).getString("message"));

        // flowers for the room's other user: the overlay lists the flowers of the user's detail, a tap sends one
        activity.findViewById(R.id.chat_send_flowers).performClick();
        ListView flowers = (ListView) activity.sendFlowersView.getChildAt(0);
        String asked = httpAsked.poll(10, TimeUnit.SECONDS);
        assertTrue(asked, asked.startsWith("/chatuser?userid=6"));
        for (int i = 0; i < 1000 && flowers.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        flowers.performItemClick(null, 0, 0);
        asked = httpAsked.poll(10, TimeUnit.SECONDS);
        assertTrue(asked, asked.startsWith("/flower?flowerid=3"));
        for (int i = 0; i < 1000 && !String.valueOf(flowers.getAdapter().getItem(0)).endsWith("×1"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Rose    ×1", flowers.getAdapter().getItem(0));

        // a picture picked in the album goes out as a picture message
        File picture = new File(activity.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream file = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        BitmapLoader.imgItems.clear();
        BitmapLoader.imgItems.add(item);
        activity.onActivityResult(1000, Activity.RESULT_OK, null);
        JSONObject pictureSent = await(requests, 10006);
        assertEquals(1, pictureSent.getInt("messagemode"));
        assertEquals("png", pictureSent.getString("pictureext"));
        assertTrue(pictureSent.getString("picturemsg").length() > 0);

        // a red envelope tapped: still to open, it is opened, and its details page shows
        activity.redEnvelopeClickListener.onRedEnvelopeClick(9L, 10019);
        assertEquals(9, await(requests, 10019).getLong("redid"));
        assertEquals(9, await(requests, 10020).getLong("redid"));
        Intent details = null;
        for (int i = 0; i < 1000 && details == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            details = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(RedEnvelopeDetailsActivity.class.getName(), details.getComponent().getClassName());

        activity.finish();
        assertEquals("77", await(requests, 10008).getString("roomid"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theRoomsMessagesShowOnTheScreenAboveTheInputBar() throws Exception {
        try (ContentServerForTests content = new ContentServerForTests()) {
            Intent intent = new Intent(AppStartForTests.init(), ChatRoomActivity.class)
                    .putExtra("room_id", "77").putExtra("room_name", "书友大厅").putExtra("room_type", 1);
            content.logIn("reader", "reader123");
            ChatRoomActivity activity = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.lv_more);
            ContentServerForTests.waitFor(() -> list.getChildCount() >= 3);

            int[] input = new int[2];
            activity.inputEdit.getLocationInWindow(input);
            View last = list.getChildAt(list.getChildCount() - 1);
            int[] row = new int[2];
            last.getLocationInWindow(row);
            assertTrue(row[1] > 0 && row[1] + last.getHeight() <= input[1]);
            assertEquals("作者什么时候更新第五章呀？",
                    ((TextView) last.findViewById(R.id.chat_msg_content)).getText().toString());
            assertTrue(last.findViewById(R.id.chat_msg_content).isShown());
        }
    }
}
