package com.qd.smreader.chat.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.novelzone.QdEncrypt;
import com.qd.smreader.zone.style.ZoneManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** The chat socket against a chat server on this machine, named by the zone config's chatSocketUrl. */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {
    private ServerSocket server;
    private Socket client;

    @Before
    public void setUp() throws Exception {
        AppStartForTests.init();
        server = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        server.setSoTimeout(5000);
        NdZoneConfigData config = new NdZoneConfigData(null);
        config.chatSocketUrl = "localhost:" + server.getLocalPort();
        ZoneManager.setZoneConfig(config);
    }

    @After
    public void tearDown() throws Exception {
        SocketManager.getInstance().disconnect(false);
        if (client != null) {
            client.close();
        }
        server.close();
        ZoneManager.setZoneConfig(null);
    }

    /** A packet as the client writes it: a 48-byte little-endian header, then the body gzipped and encoded. */
    public static JSONObject readPacket(InputStream in) throws Exception {
        byte[] head = new byte[48];
        DataInputStream data = new DataInputStream(in);
        data.readFully(head);
        ByteBuffer header = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(171360048, header.getInt(0));
        assertEquals(209165644, header.getInt(44));
        byte[] body = new byte[header.getInt(4)];
        data.readFully(body);
        if (head[13] == 1) {
            body = QdEncrypt.getInstance().decrypt(body, body.length);
        }
        if (head[14] == 1) {
            body = AppUtils.gunzip(body);
        }
        return new JSONObject(new String(body, "UTF-8"));
    }

    /** A server packet with a plain body. */
    public static void writePacket(OutputStream out, String json) throws Exception {
        out.write(packet(json, false));
        out.flush();
    }

    /** A server packet, its body gzipped and encoded when packed. */
    static byte[] packet(String json, boolean packed) throws Exception {
        byte[] body = json.getBytes("UTF-8");
        if (packed) {
            body = AppUtils.gzip(body);
            body = QdEncrypt.getInstance().encrypt(body, body.length);
        }
        ByteBuffer packet = ByteBuffer.allocate(48 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.putInt(0, 171360048).putInt(4, body.length).putInt(44, 209165644);
        packet.put(13, (byte) (packed ? 1 : 0)).put(14, (byte) (packed ? 1 : 0));
        packet.position(48);
        packet.put(body);
        return packet.array();
    }

    /** What the socket hands on to the app's pages. */
    private static List<String> listen() {
        final List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(AppUtils.getApplicationContextCompat()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("params"));
            }
        }, new IntentFilter("com.qd.smreader.chat.socket.SocketBroadcastManager"));
        return received;
    }

    private static void awaitCount(List<String> received, int count) throws Exception {
        for (int i = 0; i < 1000 && received.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void connectsSendsAChatMessageAndBroadcastsTheServersReply() throws Exception {
        List<String> received = listen();

        SocketManager socket = SocketManager.getInstance();
        assertTrue(socket.connect());
        client = server.accept();
        assertEquals(10001, readPacket(client.getInputStream()).getInt("actionid"));

        assertTrue(socket.sendChatInfo("77", 1, "hello room", "tag-1", 0, "", "", ""));
        JSONObject sent = readPacket(client.getInputStream());
        assertEquals(10006, sent.getInt("actionid"));
        assertEquals("77", sent.getString("roomid"));
        assertEquals("hello room", sent.getString("message"));
        assertEquals("tag-1", sent.getString("clientsign2"));

        String reply = "{\"actionid\":20001,\"roomid\":\"77\"}";
        writePacket(client.getOutputStream(), reply);
        awaitCount(received, 1);
        assertEquals(1, received.size());
        assertEquals(reply, received.get(0));
    }

    @Test
    public void aNetworkThatComesBackReconnectsTheRunningSocket() throws Exception {
        assertTrue(SocketManager.getInstance().connect());
        client = server.accept();
        readPacket(client.getInputStream());

        Context app = AppUtils.getApplicationContextCompat();
        new SocketNetStateBroadcast().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        try (Socket again = server.accept()) {
            assertEquals(10001, readPacket(again.getInputStream()).getInt("actionid"));
        }
    }

    @Test
    public void packetsSplitOrJoinedOnTheWireAndPackedBodiesArriveOneByOne() throws Exception {
        List<String> received = listen();
        assertTrue(SocketManager.getInstance().connect());
        client = server.accept();
        readPacket(client.getInputStream());

        String packed = "{\"actionid\":20001,\"roomid\":\"packed\"}";
        byte[] first = packet(packed, true);
        OutputStream out = client.getOutputStream();
        out.write(first, 0, 20);
        out.flush();
        Thread.sleep(200);
        out.write(first, 20, first.length - 20);
        out.flush();
        awaitCount(received, 1);

        byte[] second = packet("{\"actionid\":20001,\"roomid\":\"2\"}", false);
        byte[] third = packet("{\"actionid\":20001,\"roomid\":\"3\"}", false);
        ByteBuffer both = ByteBuffer.allocate(second.length + third.length).put(second).put(third);
        out.write(both.array());
        out.flush();
        awaitCount(received, 3);

        assertEquals(3, received.size());
        assertEquals(packed, received.get(0));
        assertEquals("{\"actionid\":20001,\"roomid\":\"3\"}", received.get(2));
    }

    @Test
    public void aReplyLongerThanOneReadAndTheRepliesBehindItOnTheWireAllArrive() throws Exception {
        List<String> received = listen();
        assertTrue(SocketManager.getInstance().connect());
        client = server.accept();
        readPacket(client.getInputStream());

        // a room's history longer than the reader's 4096-byte chunk, and two replies close behind it, as a busy reader finds them
        String history = "{\"actionid\":20002,\"list\":\"" + new String(new char[6000]).replace('\0', 'x') + "\"}";
        ByteBuffer all = ByteBuffer.allocate(8000);
        for (String json : new String[] {history, "{\"actionid\":20001,\"roomid\":\"2\"}", "{\"actionid\":20001,\"roomid\":\"3\"}"}) {
            all.put(packet(json, false));
        }
        client.getOutputStream().write(all.array(), 0, all.position());
        client.getOutputStream().flush();
        awaitCount(received, 3);

        assertEquals(3, received.size());
        assertEquals("{\"actionid\":20001,\"roomid\":\"3\"}", received.get(2));
    }

    @Test
    public void aMessageSentWhileAReplyIsOnItsWayLeavesTheReplyWhole() throws Exception {
        List<String> received = listen();
        SocketManager socket = SocketManager.getInstance();
        assertTrue(socket.connect());
        client = server.accept();
        readPacket(client.getInputStream());

        String reply = "{\"actionid\":20001,\"roomid\":\"77\"}";
        byte[] plain = packet(reply, false);
        OutputStream out = client.getOutputStream();
        out.write(plain, 0, 48);
        out.flush();
        Thread.sleep(200);
        // the header is in, its body not yet: the user sends a message meanwhile
        assertTrue(socket.sendChatInfo("77", 1, "hi", "tag-2", 0, "", "", ""));
        assertEquals("hi", readPacket(client.getInputStream()).getString("message"));
        out.write(plain, 48, plain.length - 48);
        out.flush();
        awaitCount(received, 1);

        assertEquals(1, received.size());
        assertEquals(reply, received.get(0));
    }

    @Test
    public void messagesSentFromTwoThreadsAtOnceArriveWhole() throws Exception {
        SocketManager socket = SocketManager.getInstance();
        assertTrue(socket.connect());
        client = server.accept();
        client.setSoTimeout(5000);
        readPacket(client.getInputStream());

        // two pages sending at once, as a room's pulls run on AsyncTasks while a share runs on its own thread
        for (String words : new String[] {"short", "a longer message from the other page"}) {
            new Thread(() -> {
                for (int i = 0; i < 200; i++) {
                    socket.sendChatInfo("77", 1, words, "tag", 0, "", "", "");
                }
            }).start();
        }
        for (int i = 0; i < 400; i++) {
            String message = readPacket(client.getInputStream()).getString("message");
            assertTrue(message, message.equals("short") || message.equals("a longer message from the other page"));
        }
    }

    @Test
    public void twoSendsWithTheSocketClosedConnectItOnceAndBothArriveThere() throws Exception {
        SocketManager socket = SocketManager.getInstance();
        assertTrue(socket.connect());
        server.accept().close();
        socket.disconnect(false);

        // two pages asking at once, the socket closed: each would connect it
        for (String words : new String[] {"one", "two"}) {
            new Thread(() -> socket.sendChatInfo("77", 1, words, "tag", 0, "", "", "")).start();
        }
        client = server.accept();
        client.setSoTimeout(5000);
        assertEquals(10001, readPacket(client.getInputStream()).getInt("actionid"));
        assertEquals(10006, readPacket(client.getInputStream()).getInt("actionid"));
        assertEquals(10006, readPacket(client.getInputStream()).getInt("actionid"));
    }
}
