/*
 * Keeps one shared TCP connection to the chat server, frames outgoing JSON requests as binary
 * packets and turns incoming packets back into JSON for the app. Each send method builds a request
 * with SocketRequestBuilder and gives it a fixed sign number. It then checks or rebuilds the link
 * through ensureConnected or isSocketAlive and hands the text to sendPacket, which gzips it,
 * encrypts it and puts a 48-byte little-endian header in front. connect opens the socket, sends a
 * ping and starts a reader thread, while readPackets reassembles packets in the shared readBuffer,
 * undoes their encoding, joins fragments into a JSON object, handles a few action ids and
 * broadcasts the object locally. The last received header becomes the template for outgoing
 * headers, so receiving and sending share state. Static helpers store chat rooms and history in
 * the chat database and shared preferences, keyed by the logged-in user.
 */
package com.qd.smreader.chat.socket;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.chat.ChatDbHelper;
import com.qd.smreader.chat.ShareBookManager;
import com.qd.smreader.chat.data.BookRoomData;
import com.qd.smreader.chat.data.ChatHistoryData;
import com.qd.smreader.chat.data.ChatRoomData;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.ndaction.AddShelfBookNdAction;
import com.qd.smreader.zone.novelzone.QdEncrypt;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.util.JsonUtils;
import com.qd.smreaderlib.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager extends SocketConfig {
    /**
     * Host and port are static, so a value taken from the zone config in connect stays in effect
     * across reconnects; they start from the inherited HOST and port 8889.
     */
    private static String host = HOST;
    private static int port = 8889;
    /**
     * True while the connection is wanted; cleared by disconnect(true) or setRunning, and checked
     * by ensureConnected, isSocketAlive, sendStatusRequest and requestOrReconnect.
     */
    private boolean running = false;

    /**
     * Last receive setting used by setReceiveEnabled; connect resets it to true, so a later switch
     * to false is sent again.
     */
    private boolean receiveEnabled = false;

    /**
     * Received bytes not yet consumed, kept in write mode between rounds (position equals the
     * count of bytes held); connect allocates it little-endian.
     */
    private ByteBuffer readBuffer;

    /**
     * Last valid header parsed by readPackets, reused by buildPacket as the template for outgoing
     * headers; disconnect drops it.
     */
    private PacketHeader header;

    /**
     * Time in ms of the last connect or updateActiveTime; more than 600000 ms since then counts as
     * stale.
     */
    private long lastActiveTime = -1;

    /**
     * Text gathered from received chunks until it forms a complete JSON object; emptied by connect
     * and after each dispatch.
     */
    private String pendingJson = "";

    /**
     * volatile so a thread that skips the lock in getInstance sees a fully built object.
     */
    private static volatile SocketManager instance;

    Socket socket;

    /**
     * Current reader; startReceiving replaces it and only asks the old one to stop through
     * keepRunning.
     */
    private SocketThread receiverThread;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * managers.
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets running before executing a SocketConnectTask built around this manager.
     */
    public final void startConnect() {
        running = true;
        SocketConnectTask task = new SocketConnectTask(this);
        task.execute();
    }

    /**
     * Refreshes the time that ensureConnected and isSocketAlive compare against the 10-minute
     * limit.
     */
    public final void updateActiveTime() {
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Replaces any existing connection with a new one and returns false only when connecting or
     * socket setup throws IOException. It shares its lock with ensureConnected, startReceiving and
     * buildPacket.
     */
    public final synchronized boolean connect() {
        // Partial JSON from the old connection must not be joined to data from the new one.
        pendingJson = "";
        // Closes the old socket without the closing pong and without clearing running; when a
        // socket existed this also nulls readBuffer.
        disconnect(false);
        try {
            if (readBuffer == null) {
                readBuffer = ByteBuffer.allocate(4096);
                readBuffer.order(ByteOrder.LITTLE_ENDIAN);
            } else {
                // With position at limit, compact has nothing to move and leaves position 0 and
                // limit at capacity, so the buffer is emptied but keeps its size.
                readBuffer.position(readBuffer.limit());
                readBuffer.compact();
            }
            try {
                NdZoneConfigData data = ZoneManager.getZoneConfig();
                if (data != null) {
                    String chatSocketUrl = data.chatSocketUrl;
                    // Only a value with one colon splitting it into two parts is used: "h:9000"
                    // gives host h and port 9000. Other values keep the previous static host and
                    // port; a non-numeric port is logged after host was already replaced.
                    if (!TextUtils.isEmpty(chatSocketUrl) && chatSocketUrl.contains(":")) {
                        String[] split = chatSocketUrl.split(":");
                        if (split != null && split.length == 2) {
                            host = split[0];
                            port = Integer.parseInt(split[1]);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            Socket newSocket = new Socket();
            SocketAddress endPoint = new InetSocketAddress(host, port);
            // Waits up to 2000 ms for the TCP connect; a timeout or refusal throws IOException, so
            // connect returns false.
            newSocket.connect(endPoint, 2000);
            newSocket.setKeepAlive(true);
            // Small request packets are sent at once instead of being held back to merge with
            // later writes.
            newSocket.setTcpNoDelay(true);
            updateActiveTime();
            // Must be assigned before startReceiving, because sendPacket refuses to write while
            // socket is null.
            socket = newSocket;
            // Sends the ping and starts a new reader; the ping's result is not checked here.
            startReceiving();
            receiveEnabled = true;
            try {
                // Pauses 100 ms before reporting success; an interrupt is only logged.
                Thread.sleep(100);
            } catch (Exception e) {
                Logger.error(e);
            }
        } catch (IOException e) {
            Logger.error(e);
            return false;
        }
        return true;
    }

    /**
     * Closes the socket and resets header and readBuffer; with stopHeart true it also clears
     * running and first sends the pong request (sign 10002) on the still-open socket. Returns true
     * on both the normal and the exception path.
     */
    public final boolean disconnect(boolean stopHeart) {
        try {
            if (socket != null) {
                if (stopHeart) {
                    running = false;
                    if (socket != null && socket.isConnected() && !socket.isClosed()) {
                        sendPacket(SocketRequestBuilder.buildPongRequest(), 10002);
                    }
                }
                if (receiverThread != null) {
                    // The reader stops after its current readChunk; closing the socket below makes
                    // a read blocked on it fail.
                    receiverThread.keepRunning = false;
                }
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
                socket = null;
                header = null;
                // Dropped so the next connect allocates a fresh 4096-byte little-endian buffer.
                readBuffer.clear();
                readBuffer = null;
                Logger.debug("disconect socket success");
            }
            return true;
        } catch (Exception e) {
            Logger.error(e);
            // On failure the socket is still closed and dropped, but header and readBuffer keep
            // their values.
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e2) {
                Logger.error(e2);
            }
            socket = null;
            return true;
        }
    }

    /**
     * Returns false without socket work when the network is down. Otherwise it reconnects when not
     * running, when the socket is missing, unconnected or closed, or when lastActiveTime is over
     * 600000 ms old. For example, activity 11 minutes ago forces connect. A healthy socket gives
     * true with no I/O.
     */
    private synchronized boolean ensureConnected() {
        if (DownloadManager.isNetworkAvailable()) {
            if (!running || socket == null || !socket.isConnected() || socket.isClosed()) {
                return connect();
            } else {
                if (System.currentTimeMillis() - lastActiveTime > 600000L) {
                    Logger.error("========HEART_TIME_OUT:");
                    return connect();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Same checks as ensureConnected but it does not reconnect; callers send only over a live link
     * and otherwise return false.
     */
    private boolean isSocketAlive() {
        return DownloadManager.isNetworkAvailable() && running && socket != null && socket.isConnected() && !socket.isClosed()
                && System.currentTimeMillis() - lastActiveTime <= 600000L;
    }


    /**
     * Turns json (default-charset bytes) into one packet: gzip, then encryption, then a 48-byte
     * header in front. A step that throws is skipped and its flag stays 0, so priority marks gzip
     * and subType marks encryption for the receiver. flags carries the body length and sequence
     * the sign, so a 120-byte body gives a 168-byte packet.
     */
    private synchronized byte[] buildPacket(String json, int sign) {
        int type = 0;

        byte[] original = json.getBytes();
        try {
            original = AppUtils.gzip(original);
            type = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        int subType = 0;

        try {
            original = QdEncrypt.getInstance().encrypt(original, original.length);
            subType = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        int bodyLength = original.length;

        // Before any header has arrived a default PacketHeader is the template; after that, fields
        // such as magicNumber, peerId and key are sent back as last stored.
        if (header == null) {
            header = new PacketHeader();
        }
        // the reader may swap in a newly read header meanwhile: this packet is built on the one taken here
        PacketHeader packetHeader = header;
        packetHeader.priority = (byte) type;
        packetHeader.subType = (byte) subType;
        packetHeader.flags = bodyLength;
        packetHeader.sequence = sign;
        // 48字节小端包头
        ByteBuffer headerBuffer;
        if (packetHeader == null) {
            headerBuffer = null;
        } else {
            // Order and sizes must match the parser in readPackets: three ints, four bytes, five
            // ints, 8 payload bytes and a final int, 48 bytes in all.
            headerBuffer = ByteBuffer.allocate(48);
            headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
            headerBuffer.putInt(packetHeader.magicNumber);
            headerBuffer.putInt(packetHeader.flags);
            headerBuffer.putInt(packetHeader.sequence);
            headerBuffer.put(packetHeader.type);
            headerBuffer.put(packetHeader.subType);
            headerBuffer.put(packetHeader.priority);
            headerBuffer.put(packetHeader.reserved);
            headerBuffer.putInt(packetHeader.bodyLength);
            headerBuffer.putInt(packetHeader.offset);
            headerBuffer.putInt(packetHeader.peerId);
            headerBuffer.putInt(packetHeader.connectionId);
            headerBuffer.putInt(packetHeader.checksum);
            // A missing payload is written as eight zero bytes so the key still ends at byte 48;
            // parsed headers carry an 8-byte payload.
            if (packetHeader.payload != null) {
                headerBuffer.put(packetHeader.payload);
            } else {
                headerBuffer.putLong(0L);
            }
            headerBuffer.putInt(packetHeader.key);
        }
        // Switches to reading so the 48 written bytes can be copied out.
        headerBuffer.flip();
        byte[] headerBytes = new byte[48];
        headerBuffer.get(headerBytes);
        byte[] answer = new byte[original.length + 48];
        System.arraycopy(headerBytes, 0, answer, 0, 48);
        System.arraycopy(original, 0, answer, 48, original.length);
        return answer;
    }

    /**
     * Writes one packet and returns true once flushed, or false without writing when no socket is
     * open or json is empty. On a write failure it reconnects once via connect, which also sends a
     * ping, and resends the same packet; a second failure is logged and gives false.
     */
    private boolean sendPacket(String json, int sign) {
        if (socket == null || !socket.isConnected() || socket.isClosed() || TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // A new buffered wrapper per call; flush pushes the whole packet out before returning.
            OutputStream output = new BufferedOutputStream(socket.getOutputStream());
            byte[] data = buildPacket(json, sign);
            output.write(data);
            output.flush();
            return true;
        } catch (Exception e) {
            if (connect() && socket != null && socket.isConnected() && !socket.isClosed() && !TextUtils.isEmpty(json)) {
                try {
                    OutputStream output = new BufferedOutputStream(socket.getOutputStream());
                    output.write(buildPacket(json, sign));
                    output.flush();
                    return true;
                } catch (Exception e2) {
                    Logger.error(e2);
                }
            }
        }
        return false;

    }

    /**
     * Appends a chunk to pendingJson and says whether the total now parses as a JSON object. Empty
     * text or "null" in any letter case discards what was gathered. A parse is tried only when the
     * total starts with { and ends with }: chunks {"a": then 1} give false, then true. On true the
     * text is left for the caller to use and clear.
     */
    private boolean accumulateJson(String result) {
        boolean flag = false;
        if (TextUtils.isEmpty(result) || "null".equals(result.toLowerCase())) {
            pendingJson = "";
        } else {
            String temp = pendingJson;
            if (temp == null || "null".equals(temp.toLowerCase())) {
                temp = result;//第一次则直接赋值
            } else {
                temp = temp + result;//上次有拼接字符串则在后面连接
            }
            pendingJson = temp;
            if (!TextUtils.isEmpty(pendingJson) && pendingJson.startsWith("{") && pendingJson.endsWith("}")) {
                try {
                    JSONObject jsonObj = new JSONObject(pendingJson);
                    flag = true;
                } catch (JSONException e) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * 聊天室保存数据库操作-------------------------------------------------------------------------
     */

    public final boolean saveBookRoom(BookRoomData data) {
        // Stores a book room row and returns the insert result, false on any exception. If the
        // book's resId is listed in AddShelfBookNdAction.joinedBookIds, the enter-room request for
        // data.roomId is sent first and the id removed from the list. The helper is closed in
        // finally even when open or insert throws.
        boolean result = false;
        ChatDbHelper chatDbHelper = null;
        try {
            if (AddShelfBookNdAction.joinedBookIds.contains(data.resId)) {//加入书列表
                sendTextRequest(data.roomId);
                AddShelfBookNdAction.joinedBookIds.remove(Long.valueOf(data.resId));
            }
            chatDbHelper = new ChatDbHelper(ApplicationInit.appContext);
            chatDbHelper.open();
            result = chatDbHelper.insertBookRoom(data);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (chatDbHelper != null)
                chatDbHelper.close();
        }
        return result;
    }

    public static BookRoomData getBookRoom(String capterServerId) {
        BookRoomData result = null;
        ChatDbHelper chatDbHelper = null;
        try {
            chatDbHelper = new ChatDbHelper(ApplicationInit.appContext);
            chatDbHelper.open();
            // The id text must parse as a long; a bad value is logged and null returned.
            result = chatDbHelper.queryBookRoom(Long.parseLong(capterServerId));
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (chatDbHelper != null)
                chatDbHelper.close();
        }
        return result;
    }

    public static long getRoomIdByKey(String key) {
        // -1 is returned when the lookup throws.
        long result = -1;
        ChatDbHelper chatDbHelper = null;
        try {
            chatDbHelper = new ChatDbHelper(ApplicationInit.appContext);
            chatDbHelper.open();
            result = chatDbHelper.queryRoomId(key);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (chatDbHelper != null)
                chatDbHelper.close();
        }
        return result;
    }

    /**
     * 保存聊天记录到sharedPrefs
     */
    public static void saveChatHistory(String roomId, ChatHistoryData historyData) {
        // Key combines room and current user, e.g. room 12 and user 34 give 12_34 in
        // CHAT_HISTORY_DATA, so users on one device keep separate histories; null data is ignored.
        if (historyData != null) {
            AppUtils.saveObjectToPrefs(historyData, "CHAT_HISTORY_DATA", roomId + "_" + LoginState.getUserId());
        }

    }

    /**
     * 加载聊天记录
     *
     */
    public static ChatHistoryData loadChatHistory(String roomId) {
        // null when nothing is stored under roomId_userId or the stored object has another type.
        Object object = AppUtils.loadObjectFromPrefs("CHAT_HISTORY_DATA", roomId + "_" + LoginState.getUserId());
        if (object == null || !(object instanceof ChatHistoryData)) {
            return null;
        } else {
            return (ChatHistoryData) object;
        }
    }

    /**
     * Builds the room list from the chatinfos array, filling each ChatRoomData from its object
     * with JsonUtils, and saves it for the current user. A missing array or bad element throws
     * JSONException before saving, which is logged, and nothing is saved.
     */
    public static void saveChatRoomsFromJson(JSONObject json) {
        try {
            JSONArray bodyJson = json.getJSONArray("chatinfos");
            if (bodyJson != null) {
                int roomNum = bodyJson.length();
                ArrayList<ChatRoomData> roomList = new ArrayList<ChatRoomData>();
                for (int i = 0; i < roomNum; i++) {
                    JSONObject object = bodyJson.getJSONObject(i);
                    ChatRoomData chatRoom = new ChatRoomData();
                    JsonUtils.fillFieldsFromJson(chatRoom, object, false, true);
                    roomList.add(chatRoom);
                }

                saveChatRoomHistory(roomList);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    /**
     * 保存聊天室房间列表, 以userId区分sharedPrefs
     */
    public static void saveChatRoomHistory(ArrayList<ChatRoomData> roomList) {
        // Saved in CHAT_ROOM_HISTORY_DATA under the current user id.
        AppUtils.saveObjectToPrefs(roomList, "CHAT_ROOM_HISTORY_DATA", LoginState.getUserId());
    }

    /**
     * 加载聊天室房间列表, 以userId区分sharedPrefs
     */
    public static ArrayList<ChatRoomData> loadChatRoomHistory() {
        // Only the list type is checked, not its elements; the cast relies on what
        // saveChatRoomHistory stored.
        Object object = AppUtils.loadObjectFromPrefs("CHAT_ROOM_HISTORY_DATA", LoginState.getUserId());
        if (object == null || !(object instanceof ArrayList)) {
            return null;
        } else {
            return (ArrayList<ChatRoomData>) object;
        }
    }

    /**
     * 聊天室保存数据库操作-------------------------------------------------------------------------
     */

    public static void clearChatData() {
        // Clears both chat preference stores, then empties the chat database through clearAll; a
        // database error is logged.
        AppUtils.clearPrefs("CHAT_HISTORY_DATA");
        AppUtils.clearPrefs("CHAT_ROOM_HISTORY_DATA");
        ChatDbHelper chatDbHelper = null;
        try {
            chatDbHelper = new ChatDbHelper(ApplicationInit.appContext);
            chatDbHelper.open();
            chatDbHelper.clearAll();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (chatDbHelper != null)
                chatDbHelper.close();
        }
    }

    /**
     * Reader thread base: run keeps calling readChunk with one reused 4096-byte array while
     * keepRunning is set; keepRunning is volatile so a stop set by another thread is seen.
     */
    static class SocketThread extends Thread {
        private static String threadName = "SocketThread";
        private volatile boolean keepRunning;
        private boolean alive;

        /**
         * The argument only seeds keepRunning; the alive field is set by run itself.
         */
        public SocketThread(boolean alive) {
            super(threadName);
            this.keepRunning = alive;
        }

        /**
         * Reads nothing in this class, so the loop does work only through a subclass that
         * overrides it; startReceiving uses a SocketReader here.
         */
        public void readChunk(byte buf[]) throws IOException {

        }

        @Override
        public void run() {
            // alive is true while run executes; an exception ends the loop, is logged, and finally
            // clears alive.
            alive = true;
            byte buf[] = new byte[4096];
            try {
                while (keepRunning) {
                    readChunk(buf);
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                alive = false;
            }
        }


    }

    /**
     * Does not touch the socket; it only changes what ensureConnected, isSocketAlive,
     * sendStatusRequest and requestOrReconnect decide.
     */
    public final void setRunning(boolean isRunning) {
        running = isRunning;
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * Sends the ping (sign 10001) on the current socket, sets running, tells the previous reader
     * to stop and starts a new SocketReader with keepRunning true. Returns whether the ping went
     * out; the reader starts either way.
     */
    private synchronized boolean startReceiving() {
        boolean result = sendPacket(SocketRequestBuilder.buildPingRequest(), 10001);
        running = true;

        if (receiverThread != null) {
            receiverThread.keepRunning = false;
        }
        receiverThread = new SocketReader(this, running);
        receiverThread.start();

        return result;
    }

    /**
     * Sends the enter-room request built from the given text with sign 10003, reconnecting first
     * if needed; false when offline or reconnecting fails.
     */
    public final boolean sendTextRequest(String json) {
        if (ensureConnected()) {
            return sendPacket(SocketRequestBuilder.buildEnterRoomRequest(json), 10003);
        }
        return false;
    }

    /**
     * Room-type request with sign 10004, reconnecting first if needed.
     */
    public final boolean sendCodeRequest(String roomId, int kind) {
        if (ensureConnected()) {
            return sendPacket(SocketRequestBuilder.buildRoomTypeRequest(roomId, kind), 10004);
        }
        return false;
    }

    /**
     * Sync request for the room, kind and time with sign 10005.
     */
    public final boolean sendTimedCodeRequest(String roomId, int kind, long time) {
        if (ensureConnected()) {
            return sendPacket(SocketRequestBuilder.buildSyncRequest(roomId, kind, time), 10005);
        }
        return false;
    }

    /**
     * Builds the send-message request from all eight values and sends it with sign 10006; the
     * success line is logged at error level.
     */
    public final boolean sendChatInfo(String roomId, int replyId, String userId, String msgId, int offset, String content, String retrieveCount, String phone) {
        boolean sendSuccess = false;
        if (ensureConnected()) {
            sendSuccess = sendPacket(
                    SocketRequestBuilder.buildSendMessageRequest(roomId, replyId, userId, msgId, offset, content, retrieveCount, phone),
                    10006);
            if (sendSuccess) {
                Log.e("SocketManager", "requestSendChatInfo success");
            }
        }
        return sendSuccess;
    }

    public final boolean sendStatusRequest(String roomId) {
        // Needs running already set, so after disconnect(true) this sends nothing and does not
        // reconnect; sign 10007.
        if (running && ensureConnected()) {
            return sendPacket(SocketRequestBuilder.buildResourceRequest(roomId), 10007);
        }
        return false;
    }

    public final boolean sendQueryRequest(String roomId) {
        // Leave-room request with sign 10008.
        if (ensureConnected()) {
            return sendPacket(SocketRequestBuilder.buildLeaveRoomRequest(roomId), 10008);
        }
        return false;
    }

    public final boolean sendSyncRequest() {
        // Room-list request with sign 10009.
        if (ensureConnected()) {
            return sendPacket(SocketRequestBuilder.buildRoomListRequest(), 10009);
        }
        return false;
    }

    public final boolean sendUserRequest(long memberId) {
        // User-detail request for memberId with sign 10010.
        if (ensureConnected()) {
            return sendPacket(SocketRequestBuilder.buildUserDetailRequest(memberId), 10010);
        }
        return false;
    }

    public final boolean sendKeyedRequest(String roomId, long serverId) {
        // Message-pull request for the room and server id with sign 10011.
        if (ensureConnected()) {
            return sendPacket(SocketRequestBuilder.buildMessagePullRequest(roomId, serverId), 10011);
        }
        return false;
    }

    public final boolean sendTypedRequest(String chatRoomId, int kind) {
        // Room-info request with sign 10012.
        if (ensureConnected()) {
            return sendPacket(SocketRequestBuilder.buildRoomInfoRequest(chatRoomId, kind), 10012);
        }
        return false;
    }

    /**
     * Sends the push-bind request (sign 10013) only on a live socket and only when the flag
     * changes. The stored flag changes before sending, so after a failed send the same value sends
     * nothing.
     */
    public final boolean setReceiveEnabled(boolean receiveMsgFlag) {
        boolean result = false;
        if (isSocketAlive()) {
            if (receiveEnabled != receiveMsgFlag) {
                receiveEnabled = receiveMsgFlag;
                // notPush is 1 only when push is enabled in settings and receiving is being turned
                // off; receiving on, or push disabled, gives 0.
                int notPush = ReaderSettings.getInstance().isPushEnabled() && !receiveMsgFlag ? 1 : 0;
                result = sendPacket(SocketRequestBuilder.buildPushBindRequest(notPush), 10013);
            }
        }
        return result;
    }

    public final boolean sendRefreshRequest() {
        // Online-list request with sign 10014, sent only over a live socket.
        if (isSocketAlive()) {
            return sendPacket(SocketRequestBuilder.buildOnlineListRequest(), 10014);
        }
        return false;
    }

    public final boolean sendRangeRequest(String chatRoomId, int chatGroupId, long fromIndex, long startIndex, int page) {
        // Message-operation request with sign 10015, live socket only.
        if (isSocketAlive()) {
            return sendPacket(SocketRequestBuilder.buildMessageOperationRequest(chatRoomId, chatGroupId, fromIndex, startIndex, page), 10015);
        }
        return false;
    }

    public final boolean sendPagedRequest(String chatRoomId, final int groupId, final int page) {
        // Message-page request with sign 10016, live socket only.
        if (isSocketAlive()) {
            return sendPacket(SocketRequestBuilder.buildMessagePageRequest(chatRoomId, groupId, page), 10016);
        }
        return false;
    }

    /**
     * Grows readBuffer to at least needsize while keeping the bytes held. It expects write mode,
     * and afterwards position is the old count and limit the new capacity. For example, capacity
     * 4096 with 4000 held and needsize 4200 gives a 4200-byte buffer at position 4000. A new
     * buffer is big-endian; readPackets sets little-endian before parsing.
     */
    private void ensureBufferCapacity(int needsize) {
        if (readBuffer == null) {
            readBuffer = ByteBuffer.allocate(needsize);
        } else if (readBuffer.capacity() < needsize) {
            ByteBuffer largerBuffer = ByteBuffer.allocate(needsize);
            readBuffer.flip();
            largerBuffer.put(readBuffer);
            readBuffer.clear();
            readBuffer = largerBuffer;
        }
    }

    /**
     * Reads from input into the scratch buffer, appends to readBuffer, then cuts out each complete
     * packet, decodes its body and feeds the text to accumulateJson; complete JSON objects are
     * dispatched and broadcast. Leftover bytes stay in readBuffer for the next call.
     */
    public final void readPackets(BufferedInputStream input, byte[] buffer) {
        int size = 0;
        try {
            // One blocking read; 0 or -1 skips the parsing loop and reaches the one-second pause
            // at the end.
            size = input.read(buffer);
            if (size > 0) {
                // Makes room for the new bytes and opens the whole capacity for writing so earlier
                // bytes are kept.
                ensureBufferCapacity(readBuffer.position() + size);
                readBuffer.limit(readBuffer.capacity());
                readBuffer.put(buffer, 0, size);
                // Fewer than 48 bytes cannot hold a header, so another read happens by recursion;
                // the nested call parses what it can before this one continues.
                if (readBuffer.position() < 48) {
                    readPackets(input, buffer);//继续读取
                }
                // Each round handles one packet at the start of readBuffer; it ends only by return
                // when nothing is left over, when a further read yields nothing, or by an
                // exception.
                do {
                    int positionValue = readBuffer.position();
                    // To read mode: limit becomes the bytes held and position 0.
                    readBuffer.flip();
                    if (!readBuffer.hasRemaining()) {
                        return;
                    }

                    // Still short of a header: one more read is appended; a read of 0 or -1 ends
                    // the call with the bytes kept.
                    if (positionValue < 48) {
                        size = input.read(buffer);
                        if (size > 0) {
                            readBuffer.position(positionValue);
                            ensureBufferCapacity(readBuffer.position() + size);
                            readBuffer.limit(readBuffer.capacity());
                            readBuffer.put(buffer, 0, size);
                            // Back to reading from the start of the held bytes, where the header is.
                            readBuffer.flip();
                        } else {
                            return;
                        }
                    }
                    boolean isPacket = false;
                    ByteBuffer source = readBuffer;
                    int headerStart = readBuffer.position();
                    PacketHeader readHeader;
                    // Parsed only when at least 48 bytes are readable, in the same order
                    // buildPacket writes; the position is restored, so the packet is read below
                    // from its first byte.
                    if (source != null && headerStart >= 0 && source.limit() - headerStart >= 48) {
                        source.order(ByteOrder.LITTLE_ENDIAN);
                        readHeader = new PacketHeader();
                        int savedPosition = source.position();
                        source.position(headerStart);
                        readHeader.magicNumber = source.getInt();
                        readHeader.flags = source.getInt();
                        readHeader.sequence = source.getInt();
                        readHeader.type = source.get();
                        readHeader.subType = source.get();
                        readHeader.priority = source.get();
                        readHeader.reserved = source.get();
                        readHeader.bodyLength = source.getInt();
                        readHeader.offset = source.getInt();
                        readHeader.peerId = source.getInt();
                        readHeader.connectionId = source.getInt();
                        readHeader.checksum = source.getInt();
                        readHeader.payload = new byte[8];
                        source.get(readHeader.payload);
                        readHeader.key = source.getInt();
                        source.position(savedPosition);
                    } else {
                        readHeader = null;
                    }
                    // 包头首尾魔数校验
                    if (readHeader != null) {
                        // A mismatch of either value sends the bytes down the raw-text path.
                        isPacket = 171360048 == (readHeader.magicNumber) && ((readHeader.key) == 209165644) ? true : false;
                    }
                    String result = null;
                    if (isPacket) {
                        // Taken before the header becomes the template of the packets sent
                        // meanwhile, which rewrite its length and codec flags.
                        int bodySize = readHeader.flags;
                        boolean encoded = readHeader.subType == 1;
                        boolean packed = readHeader.priority == 1;
                        header = readHeader;
                        // A negative length, or one where 48 + bodySize would wrap, discards
                        // everything held and ends the call in the IOException handler;
                        // Integer.MAX_VALUE - 47 is the smallest rejected value.
                        if (bodySize < 0 || bodySize > Integer.MAX_VALUE - 48) {
                            readBuffer.clear();
                            throw new IOException("invalid packet body length: " + bodySize);
                        }
                        // The stored template's peerId becomes the value verifyHashMode returns,
                        // which later outgoing headers then carry.
                        header.peerId = QdEncrypt.getInstance().verifyHashMode(header.peerId);
                        int packetSize = 48 + bodySize;
                        // Back to write mode after the bytes already held, so body reads append.
                        readBuffer.position(readBuffer.limit());
                        readBuffer.limit(readBuffer.capacity());
                        // Reads until the whole packet is held, asking each time for at most the
                        // missing bytes so a following packet is not pulled in. With bodySize 100
                        // and 60 bytes held, packetSize is 148 and the next read asks for up to
                        // 88. A read of 0 retries; -1 throws.
                        while (readBuffer.position() < packetSize) {
                            size = input.read(buffer, 0, Math.min(packetSize - readBuffer.position(), buffer.length));
                            if (size > 0) {
                                ensureBufferCapacity(readBuffer.position() + size);
                                readBuffer.put(buffer, 0, size);
                            } else if (size < 0) {
                                throw new IOException("connection closed while reading packet body");
                            }
                        }

                        // Body starts at offset 48; bytes beyond it came from an earlier read and
                        // stay behind it.
                        readBuffer.flip();
                        readBuffer.position(48);
                        byte[] byteResult = new byte[bodySize];
                        readBuffer.get(byteResult, 0, bodySize);

                        if (readBuffer.hasRemaining()) {
                            Log.i("SocketManager", readBuffer.toString());
                        }

                        // Moves leftover bytes to the front and returns to write mode with
                        // position equal to their count; with none left, the next round returns.
                        readBuffer.compact();

                        // Undone in reverse of buildPacket: decrypt, then gunzip. A failing step
                        // is printed and its input passed on unchanged.
                        if (encoded) {
                            try {
                                byteResult = QdEncrypt.getInstance().decrypt(byteResult, bodySize);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (packed) {
                            try {
                                byteResult = AppUtils.gunzip(byteResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        result = new String(byteResult, "UTF-8");
                    } else {
                        // Not a packet: the bytes of the last read are taken as default-charset
                        // text and the buffer is emptied, so the next round returns.
                        byte[] byteResult = new byte[size];
                        readBuffer.get(byteResult);
                        String raw = new String(byteResult);
                        readBuffer.clear();
                        result = raw;
                    }

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            // Only a complete JSON object is acted on; partial text waits in
                            // pendingJson.
                            if (accumulateJson(result)) {//json可用
                                if (!TextUtils.isEmpty(pendingJson)) {
                                    String json = pendingJson;

                                    if (!TextUtils.isEmpty(json)) {
                                        try {
                                            JSONObject jsonObj = new JSONObject(json);
                                            int actionid = jsonObj.getInt("actionid");
                                            // actionid 20011 shows a non-empty message as a short
                                            // centred toast; errors here are only logged so
                                            // dispatch continues.
                                            if (actionid == 20011) {
                                                String message = jsonObj.getString("message");
                                                if (!TextUtils.isEmpty(message)) {
                                                    ToastUtils.showAtGravity(message, Gravity.CENTER, Toast.LENGTH_SHORT);
                                                }
                                            }
                                        } catch (Exception e) {
                                            Logger.error(e);
                                        }
                                    }

                                    JSONObject jsonObj = new JSONObject(pendingJson);
                                    int actionId = jsonObj.getInt("actionid");
                                    // Handled before the broadcast: 20007 passes unread and
                                    // red-package counts to ShareBookManager, with any non-zero
                                    // hasunreadinfo meaning true. 20018 and 20008 pass the whole
                                    // object. 20024 with a non-null redpackagecount sets loading
                                    // when positive and stores the count, even 0, in preferences.
                                    if (actionId == 20007) {
                                        int unreadMessageCount = jsonObj.getInt("unreadmessagecount");
                                        int hasUnreadInfo = jsonObj.getInt("hasunreadinfo");
                                        int redPackageCount = jsonObj.getInt("redpackagecount");
                                        ShareBookManager.getInstance().setPosition(unreadMessageCount, redPackageCount, hasUnreadInfo != 0);
                                    } else if (actionId == 20018) {
                                        ShareBookManager.getInstance().onShareResult(jsonObj);
                                    } else if (actionId == 20008) {
                                        ShareBookManager.getInstance().setMessage(jsonObj);
                                    } else if (actionId == 20024 && !jsonObj.isNull("redpackagecount")) {
                                        int redPackageCount = jsonObj.getInt("redpackagecount");
                                        if (redPackageCount > 0) {
                                            ShareBookManager.getInstance().setLoading(true);
                                        }
                                        SharedPrefsUtil
                                                .setPrefValue("RedEnvelopes",
                                                        "redEnvelopsOpen", redPackageCount, int.class);
                                    }

                                    // The JSON text goes out in the params extra of a local
                                    // broadcast; a missing actionid, or missing counts for 20007,
                                    // throws earlier and is caught below, so nothing is broadcast.
                                    Intent intent = new Intent("com.qd.smreader.chat.socket.SocketBroadcastManager");
                                    intent.putExtra("params", pendingJson);
                                    android.support.v4.content.LocalBroadcastManager.getInstance(AppUtils.getApplicationContextCompat()).sendBroadcast(intent);
                                }
                                // Cleared so the next chunk starts a new object.
                                pendingJson = "";
                            } else {
                                // Text that is still incomplete is logged and the connection is
                                // rebuilt by connect, which also empties pendingJson.
                                if (!TextUtils.isEmpty(pendingJson)) {
                                    Logger.error("===============checkSocketMsg:false");
                                    connect();
                                }
                            }
                        } catch (Exception ex) {
                            // Drops the gathered text so a broken object is not joined to the next
                            // chunk.
                            Logger.error(ex);
                            pendingJson = "";
                        }
                    }
                }
                while (true);
            }
            // Reached only when the first read returned 0 or -1; the call then waits one second
            // before returning.
            Thread.sleep(1000);
        } catch (IOException e) {
            // Read failures, including the invalid length and an early end of stream above, end
            // the call with only a log line.
            Log.e("SocketManager", e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the room-flag request (sign 10017) after ensureConnected; when offline or reconnecting
     * fails it returns false and, while running, starts a SocketStarter on a new thread.
     */
    public final boolean requestOrReconnect() {
        boolean result = false;
        if (ensureConnected()) {
            result = sendPacket(SocketRequestBuilder.buildRoomFlagRequest(), 10017);
        } else {
            Logger.error("net not connect!!!");
            if (running) {
                new Thread(new SocketStarter(this)).start();
            }
        }
        return result;
    }

    public final boolean sendRoomRequest(String chatRoomId, String msgType, String bookResourceId, String bookName) {
        if (isSocketAlive()) {
            // Share request with sign 10018, live socket only.
            return sendPacket(SocketRequestBuilder.buildShareRequest(chatRoomId, msgType, bookResourceId, bookName), 10018);
        }
        return false;
    }

    public final boolean sendTypedRoomRequest(long bookDetailId, String chatRoomId, String groupName, int groupType) {
        if (isSocketAlive()) {
            // groupType goes into the request and also serves as the sign.
            return sendPacket(SocketRequestBuilder.buildRedEnvelopeRequest(bookDetailId, chatRoomId, groupName, groupType), groupType);
        }
        return false;
    }

    public final boolean sendUuidRequest(String roomId) {
        if (ensureConnected()) {
            // Each call passes a fresh random UUID string into the request; sign 10023.
            String uuidStr = UUID.randomUUID().toString();
            return sendPacket(SocketRequestBuilder.buildRoomMessageRequest(roomId, uuidStr), 10023);
        }
        return false;
    }

    public final boolean sendIdPairRequest(int start, int count) {
        if (ensureConnected()) {
            // List request for start and count with sign 10022.
            return sendPacket(SocketRequestBuilder.buildListRequest(start, count), 10022);
        }
        return false;
    }
}
