/*
 * Callback driving the send of a chat message. Sending appends a new message to the list once and
 * clears its new-send flag, so a resend is not appended again, then starts SendMessageTask. A
 * reply is matched to a list entry by its send tag: status 0 marks the entry sent and gives it the
 * server id, while any other status toasts the server text and removes the entry. A timeout marks
 * the matching entry with send state 2, drops it if it is illegal, and refreshes the adapter on
 * the UI thread.
 */
package com.qd.smreader.chat;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.qd.smreader.chat.data.AttachmentData;
import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreaderlib.util.JsonUtils;
import com.qd.smreaderlib.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

final class SendMessageListener implements ChatHandler.ChatHandlerCallback {

    final ChatRoomActivity activity;

    SendMessageListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSend(Object data) {
        if ((data != null) && (data instanceof ChatMessageData)) {
            final ChatMessageData message = (ChatMessageData) data;
            if (message.isNewSend()) {
                activity.appendMessage(message);
                message.setNewSend(false);
            }
            final SendMessageTask send = new SendMessageTask(this, message);
            send.execute();
        }
    }

    @Override
    public void onReply(Object data) {
        String sendTag = "";
        long msgId = 0;
        // state stays 0 when the reply is a ChatMessageData, so that case counts as success with
        // no new id.
        int state = 0;
        String msg = "";
        String content = "";
        AttachmentData attachment = null;
        if ((data != null) && (data instanceof ChatMessageData)) {
            final ChatMessageData message = (ChatMessageData) data;
            sendTag = message.getSendTag();
        } else if ((data != null) && (data instanceof JSONObject)) {
            try {
                final JSONObject object = (JSONObject) data;
                sendTag = object.getString("sendtag");
                // optLong gives 0 for a missing id, but the getString and getInt calls throw;
                // after a throw, the fields read before it keep their values.
                msgId = object.optLong("messageid");
                state = object.getInt("statuscode");
                msg = object.getString("statusmessage");
                content = object.getString("content");
                JSONArray array = object.getJSONArray("attachment");
                if (array != null && array.length() > 0) {
                    // Only the first attachment is used.
                    attachment = (AttachmentData) JsonUtils.newFromJson(AttachmentData.class, array.getJSONObject(0), false);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        if (!TextUtils.isEmpty(sendTag)) {
            if (activity.messageList != null && activity.adapter != null) {
                // The search runs from the newest entry backwards, so the most recent message with
                // the tag is updated, and break stops at the first match.
                for (int i = activity.messageList.size(); i > 0; i--) {
                    final ChatMessageData message = activity.messageList.get(i - 1);
                    if (message != null && sendTag.equals(message.getSendTag())) {
                        if (state == 0) {
                            message.setSendState(0);
                            // An existing positive id is kept, then the tag becomes the id as
                            // text; e.g. id 1234 gives tag "1234", so later callbacks with the old
                            // tag no longer match.
                            message.setMessageId(message.getMessageId() > 0 ? message.getMessageId() : msgId);
                            message.setSendTag(message.getMessageId() + "");
                            if (attachment != null) {
                                message.setAttachment(attachment);
                                message.setMessage(content);
                            }
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showAtGravity(msg, Gravity.CENTER, Toast.LENGTH_SHORT);
                            }
                            activity.messageList.remove(message);
                        }
                        break;
                    }
                }
                Logger.error("notifyAdapterDataSetChanged from [sendListener]");
                activity.refreshMessageList(true);
                activity.saveHistory(false);
            }
        }
    }

    @Override
    public void onTimeout(Object data) {
        String sendTag = "";
        int state = 0;
        if ((data != null) && (data instanceof ChatMessageData)) {
            final ChatMessageData message = (ChatMessageData) data;
            sendTag = message.getSendTag();
            state = message.getState();
        } else if ((data != null) && (data instanceof String)) {
            // A bare string is taken as the send tag itself, with state left at 0.
            sendTag = (String) data;
        }
        if (!TextUtils.isEmpty(sendTag)) {
            if (activity.messageList != null && activity.adapter != null) {
                for (int i = activity.messageList.size(); i > 0; i--) {
                    final ChatMessageData message = activity.messageList.get(i - 1);
                    if (message != null && sendTag.equals(message.getSendTag())) {
                        // Send state 2 is the state SendStateListener requires before it allows a
                        // resend.
                        message.setSendState(2);
                        message.setState(state);
                        if (message.isIllegalMsg()) {
                            activity.messageList.remove(message);
                        }
                        break;
                    }
                }
                // Unlike onReply, the adapter refresh here goes through runOnUiThread.
                activity.runOnUiThread(new SendMessageRefreshRunnable(this));
            }
        }
    }

}
