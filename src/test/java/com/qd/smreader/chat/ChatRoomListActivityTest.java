package com.qd.smreader.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.chat.data.ChatRoomData;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.chat.socket.SocketManagerTest;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.zone.style.ZoneManager;
import com.app.handyreader.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The room list asks the chat server on this machine for the rooms, shows them and keeps them for the next run. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomListActivityTest {
    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        SocketManager.getInstance().disconnect(false);
        server.close();
        ZoneManager.setZoneConfig(null);
    }

    @Test
    public void theRoomListComesFromTheSocketAndIsKept() throws Exception {
        AppStartForTests.init();
        server = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        server.setSoTimeout(10000);
        NdZoneConfigData config = new NdZoneConfigData(null);
        config.chatSocketUrl = "localhost:" + server.getLocalPort();
        ZoneManager.setZoneConfig(config);

        final AtomicReference<Object> served = new AtomicReference<>();
        Thread chatServer = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket client = server.accept()) {
                    int action;
                    do {
                        action = SocketManagerTest.readPacket(client.getInputStream()).getInt("actionid");
                    } while (action != 10009);
                    SocketManagerTest.writePacket(client.getOutputStream(), "{\"actionid\":20004,\"chatinfos\":"
                            + "[{\"roomid\":\"77\",\"roomname\":\"Book talk\",\"resid\":1001,\"roomtype\":1}]}");
                    served.set(action);
                    Thread.sleep(3000);
                } catch (Exception e) {
                    served.set(e);
                }
            }
        });
        chatServer.start();

        ChatRoomListActivity activity = Robolectric.buildActivity(ChatRoomListActivity.class).setup().get();
        for (int i = 0; i < 1000 && (activity.roomList == null || activity.roomList.size() < 3); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(10009, served.get());
        // the room, then the comment entry and the "add chat room" entry
        assertEquals(3, activity.roomList.size());
        assertEquals("Book talk", activity.roomList.get(0).roomName);
        assertEquals(5, activity.roomList.get(2).roomType);

        ArrayList<ChatRoomData> kept = SocketManager.loadChatRoomHistory();
        assertNotNull(kept);
        assertEquals(1, kept.size());
        assertEquals("77", kept.get(0).roomId);
        assertEquals(1001L, kept.get(0).resId);
    }

    @Test
    public void withoutTheChatServerTheRoomsOfTheLastRunShowAndTheFailureIsTold() throws Exception {
        AppStartForTests.init();
        server = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        NdZoneConfigData config = new NdZoneConfigData(null);
        config.chatSocketUrl = "localhost:" + server.getLocalPort();
        ZoneManager.setZoneConfig(config);
        // nothing listens there any more
        server.close();
        ChatRoomData kept = new ChatRoomData();
        kept.roomId = "77";
        kept.roomName = "Book talk";
        ArrayList<ChatRoomData> rooms = new ArrayList<>();
        rooms.add(kept);
        SocketManager.saveChatRoomHistory(rooms);

        ChatRoomListActivity activity = Robolectric.buildActivity(ChatRoomListActivity.class).setup().get();
        for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.common_message_netConnectFail), ShadowToast.getTextOfLatestToast());
        assertEquals("Book talk", activity.roomList.get(0).roomName);
    }

    private ChatRoomListActivity startWithoutTheChatServer() throws Exception {
        AppStartForTests.init();
        server = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        NdZoneConfigData config = new NdZoneConfigData(null);
        config.chatSocketUrl = "localhost:" + server.getLocalPort();
        ZoneManager.setZoneConfig(config);
        server.close();
        return Robolectric.buildActivity(ChatRoomListActivity.class).setup().get();
    }

    @Test
    public void anEmptyRoomListStillGetsTheCommentAndAddEntries() throws Exception {
        ChatRoomListActivity activity = startWithoutTheChatServer();
        activity.onRoomListReceived(new JSONObject("{\"actionid\":20004,\"chatinfos\":[]}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.roomList.size());
        assertEquals(4, activity.roomList.get(0).roomType);
    }

    @Test
    public void theSecondTabShowsTheRoomsToJoin() throws Exception {
        ChatRoomListActivity activity = startWithoutTheChatServer();
        activity.findViewById(R.id.chat_list_tab_add).performClick();
        assertTrue(activity.findViewById(R.id.chat_list_tab_add).isSelected());
        assertEquals(View.VISIBLE, activity.panelView.getVisibility());
    }
}
