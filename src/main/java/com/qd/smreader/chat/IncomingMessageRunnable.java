/*
 * Turns a pushed JSON chat message into a ChatMessageData and adds it to the activity's message
 * list. It fills the sender, picture, type, user count and state fields and marks the message as
 * the user's own when the sender id matches. Its send time is shown only when shouldShowSendTime
 * allows it against the previous message. System messages from others update the room user count
 * and are listed only if they carry text. Other messages are listed and saved, and one that refers
 * to the own user raises a new-message tip.
 */
package com.qd.smreader.chat;

import android.text.TextUtils;

import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

final class IncomingMessageRunnable implements Runnable {

    final ChatRoomActivity activity;
    final JSONObject json;

    IncomingMessageRunnable(ChatRoomActivity activity, JSONObject data) {
        this.activity = activity;
        json = data;
    }

    @Override
    public void run() {
        // The list is created here so the first message can be appended when no list exists yet.
        if (activity.messageList == null) {
            activity.messageList = new ArrayList<ChatMessageData>();
        }
        final JSONObject object = json;
        try {
            // messages of another room are dropped without counting them
            if ((object == null) || !StringEqualsUtil.equalsNullSafe(activity.roomId, object.getString("roomid"))) {
                return;
            }
            final ChatMessageData message = new ChatMessageData();

            message.parseData(object);

            // With no own user, no message is marked as own.
            message.setOwnSend(activity.ownUser != null && message.getUserId() == activity.ownUser.userId);

            if (!object.isNull("username")) {
                message.setUserName(object.getString("username"));
            }

            if (!object.isNull("userpictureurl")) {
                message.setUserpictureurl(object.getString("userpictureurl"));
            }

            message.setShowSendTime(true);

            message.setMessageType(object.getInt("messagetype"));
            message.setUserCount(object.getInt("usercount"));
            // messagetype, usercount and lastreadinfo are read with getInt and getString, so a
            // missing key throws and the catch below skips the message.
            message.setLastReadInfo(object.getString("lastreadinfo"));

            if (!object.isNull("state")) {
                message.setState(object.getInt("state"));
            }

            if (!object.isNull("viplevel")) {
                message.setVipLevel(object.getInt("viplevel"));
            }

            if (activity.messageList.size() > 0) {
                ChatMessageData lastMessage = activity.messageList.get(activity.messageList.size() - 1);
                if (lastMessage != null) {
                    boolean isShow = ChatRoomActivity.shouldShowSendTime(lastMessage.getLongSendTime(), message.getLongSendTime());
                    message.setShowSendTime(isShow);
                }
            }

            if (message.isSystemMsg() && !message.isOwnSend) {
                activity.updateUserCount(message.getUserCount());
                if (activity.chatHistory != null) {
                    activity.chatHistory.setUserCount(message.getUserCount());
                }
                if (!TextUtils.isEmpty(message.getMessage())) {
                    activity.messageList.add(message);
                    activity.refreshMessageList(false);
                }
            } else {
                // A zero referuserid is skipped before it is compared with the own user id.
                if (message.getReferuserid() != 0 && activity.ownUser != null && message.getReferuserid() == activity.ownUser.userId) {
                    activity.showNewMessageTip(message.getUserName());
                    activity.replyMessageId = message.getMessageId();
                }
                activity.messageList.add(message);
                activity.refreshMessageList(false);
                activity.saveHistory(false);
            }
        } catch (Exception e) {
            // A parse failure is only logged; the counter and save below still run, while a room
            // mismatch returns before reaching them.
            Logger.error(e);
        }
        activity.unsavedCount++;
        activity.saveHistory(false);
    }

}
