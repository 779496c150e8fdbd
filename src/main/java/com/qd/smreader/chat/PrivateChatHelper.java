/*
 * Runs a private chat with the customer service account from any BaseActivity. start attaches the
 * helper to the page, builds the ChatHandler with a PrivateChatCallback and registers one socket
 * broadcast receiver per page. login then asks for a signed-in user, and joinRoom and
 * notifyJoinFailed turn a socket answer into handler messages. start must run first, since every
 * later step acts only through the handler. release drops the receiver and any queued messages.
 */
package com.qd.smreader.chat;

import android.content.BroadcastReceiver;
import android.os.Message;
import android.text.TextUtils;

import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.chat.socket.SocketBroadcastManager;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.content.LocalBroadcastManager;

public final class PrivateChatHelper {
    BaseActivity activity;
    ChatHandler chatHandler;
    private ChatHandler.ChatHandlerCallback callback = new PrivateChatCallback(this);
    /**
     * Default contact, used until setCustomerService or loadServiceConfig replaces it.
     */
    String customerServiceName = "客服君";
    long customerServiceId = 59;
    /**
     * Room type put into the ChatRoomActivity intent: 1 after setCustomerService, 2 after
     * loadServiceConfig, or the type read from a joinRoom answer.
     */
    int roomType = 1;
    private BroadcastReceiver socketReceiver = null;

    public PrivateChatHelper(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public final void start() {
        if (this.activity != null) {
            this.activity.setmPrivateChatHelper(this);
            this.chatHandler = new ChatHandler(this.activity, this.callback);
            // The page hears the socket's replies (the private room, or its refusal) from now on.
            registerReceiver();
        }
    }

    public final void registerReceiver() {
        // The flag lives on the activity, so a second helper on the same page does not register a
        // second receiver.
        if (!this.activity.hasRegisterChatSocketReceiver()) {
            this.socketReceiver = new SocketBroadcastManager(this.activity);
            LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.socketReceiver, ((SocketBroadcastManager) this.socketReceiver).getIntentFilter());
            this.activity.setHasRegisterChatSocketReceiver(true);
        }
    }

    public final void unregisterReceiver() {
        // Only a helper that created a receiver unregisters it, and only while the page still
        // marks one as registered.
        if (this.socketReceiver != null && this.activity != null && this.activity.hasRegisterChatSocketReceiver()) {
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.socketReceiver);
            this.activity.setHasRegisterChatSocketReceiver(false);
        }
    }

    public final void release() {
        unregisterReceiver();
        this.socketReceiver = null;
        if (this.chatHandler != null) {
            // Queued messages are removed so no callback reaches the page after release. With the
            // handler null, later login answers, joinRoom and notifyJoinFailed do nothing.
            this.chatHandler.removeCallbacksAndMessages(null);
            this.chatHandler = null;
        }
    }

    public final void setCustomerService(long id, String name) {
        this.customerServiceId = id;
        this.customerServiceName = name;
        this.roomType = 1;
    }

    public final void loadServiceConfig() {
        NdZoneConfigData zoneConfig;
        String systemChatInfo;
        // systemChatInfo has the form "<id>;<name>"
        if (!((zoneConfig = ZoneManager.getZoneConfig()) == null || TextUtils.isEmpty(systemChatInfo = zoneConfig.systemChatInfo) || !systemChatInfo.contains(";"))) {
            // Example: "123;Name" sets id 123 and that name. "5;" splits into one part and "1;a;b"
            // into three, and both are ignored. For "x;Name" the parse fails and is logged, and
            // neither field changes because the id is assigned first.
            String[] parts = systemChatInfo.split(";");
            if (!(parts == null || parts.length != 2)) {
                try {
                    this.customerServiceId = Long.parseLong(parts[0]);
                    this.customerServiceName = parts[1];
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        // The room type becomes 2 even when the config is missing or unusable and the default
        // contact stays.
        this.roomType = 2;
    }

    public final void login() {
        // PrivateChatLoginCallback posts message 0 to the handler from its logined callback.
        LoginChecker.getInstance().requireLogin(this.activity, new PrivateChatLoginCallback(this));
    }

    /** Opens the private chat with the current contact: login first, then the room request. */
    public final void startPrivateChat() {
        login();
    }

    /**
     * Example: {"roomid":"r1","roomtype":3} sets roomType 3 and posts message 1 carrying "r1". A
     * null json or a missing roomid posts the failure message. A missing roomtype is logged, and
     * the room id is still posted with the old type.
     */
    public final void joinRoom(JSONObject json) {
        String roomId = null;
        if (json != null) {
            try {
                roomId = json.getString("roomid");
                this.roomType = json.getInt("roomtype");
            } catch (JSONException e) {
                Logger.error(e);
            }
            if (!TextUtils.isEmpty(roomId)) {
                // Without a handler, before start or after release, a valid answer is dropped and
                // no failure message is sent.
                if (this.chatHandler != null) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = roomId;
                    this.chatHandler.sendMessage(message);
                    return;
                }
                return;
            }
        }
        notifyJoinFailed();
    }

    /**
     * Posts message 2; with no handler nothing happens.
     */
    public final void notifyJoinFailed() {
        if (this.chatHandler != null) {
            this.chatHandler.sendEmptyMessage(2);
        }
    }
}
