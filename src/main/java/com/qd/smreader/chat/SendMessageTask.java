/*
 * Background task that sends one chat message over the socket with the room id, room type, text,
 * send tag and mode. If the send reports failure, it reports send state 0 for that tag to the
 * activity on the main thread.
 */
package com.qd.smreader.chat;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.util.AppUtils;

final class SendMessageTask extends AsyncTask<Void, Integer, Object> {

    final SendMessageListener listener;
    final ChatMessageData message;

    SendMessageTask(SendMessageListener listener, ChatMessageData message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    protected Object doInBackground(Void... params) {
        String pictureBase64 = "";
        String pictureMd5 = "";
        String pictureSuffix = "";
        String url = "";
        // Mode 1 carries a picture: AppUtils turns the picture URL into Base64 and MD5 strings,
        // which are used only when at least two come back. Other modes send empty picture fields.
        if (message.getMessageMode() == 1) {
            url = message.getPictureUrl();
            if (!TextUtils.isEmpty(url)) {
                final String[] imgStrings = AppUtils.getImageBase64AndMd5(url);
                if (imgStrings != null && imgStrings.length >= 2) {
                    pictureBase64 = imgStrings[0];
                    pictureMd5 = imgStrings[1];
                }
                // The suffix is the text after the last dot, e.g. "a/b.jpg" gives "jpg"; with no
                // dot, -1 + 1 is 0 and the whole URL becomes the suffix.
                int dot = url.lastIndexOf(".");
                pictureSuffix = url.substring(dot + 1);
            }
        }
        return SocketManager.getInstance()
                .sendChatInfo(listener.activity.roomId, listener.activity.roomType, message.getMessage(), message.getSendTag(), message.getMessageMode(),
                        pictureBase64, pictureSuffix, pictureMd5);
    }

    @Override
    protected void onPostExecute(Object result) {
        final boolean sendSucceed = (Boolean) result;
        if (!sendSucceed) {
            listener.activity.onSendStateChanged(listener.activity.roomId, message.getSendTag(), 0);
        }
    }

}
