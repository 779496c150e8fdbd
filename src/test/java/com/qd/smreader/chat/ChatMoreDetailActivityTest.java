package com.qd.smreader.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.chat.socket.SocketManagerTest;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.zone.style.ZoneManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

/** A group room's members page asks the chat server on this machine for a page of members and lists them. */
@RunWith(RobolectricTestRunner.class)
public class ChatMoreDetailActivityTest {
    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        SocketManager.getInstance().disconnect(false);
        server.close();
        ZoneManager.setZoneConfig(null);
    }

    @Test
    public void theRoomsMembersArePagedFromTheSocket() throws Exception {
        AppStartForTests.init();
        server = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        server.setSoTimeout(10000);
        NdZoneConfigData config = new NdZoneConfigData(null);
        config.chatSocketUrl = "localhost:" + server.getLocalPort();
        ZoneManager.setZoneConfig(config);

        final AtomicReference<JSONObject> asked = new AtomicReference<>();
        Thread chatServer = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket client = server.accept()) {
                    while (true) {
                        JSONObject request = SocketManagerTest.readPacket(client.getInputStream());
                        if (request.getInt("actionid") == 10016) {
                            boolean first = request.getInt("startindex") == 0;
                            if (first) {
                                asked.set(request);
                            }
                            SocketManagerTest.writePacket(client.getOutputStream(), "{\"actionid\":20015,\"users\":"
                                    + (first ? "[{\"userid\":6,\"username\":\"Ann\"},{\"userid\":7,\"username\":\"Bo\"}]}" : "[]}"));
                        }
                    }
                } catch (Exception e) {
                    // the client left
                }
            }
        });
        chatServer.setDaemon(true);
        chatServer.start();
        // the room's page opens from the room, whose socket is connected
        assertTrue(SocketManager.getInstance().connect());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMoreDetailActivity.class)
                .putExtra("title", "Book talk").putExtra("roomid", "77").putExtra("roomtype", "0")
                .putExtra("type", 0).putExtra("is_looker", false);
        ChatMoreDetailActivity activity = Robolectric.buildActivity(ChatMoreDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 1000 && activity.dataList.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("77", asked.get().getString("roomid"));
        ListView list = (ListView) activity.findViewById(R.id.chat_more_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ann", list.getAdapter().getItem(0));
    }
}
