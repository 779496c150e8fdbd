/*
 * Describes one chat room entry for the room list: ids, name, last message text and time, unread
 * count, type and picture. Rooms sort with system rooms (type 2) first, then by last message time,
 * newest first. Rooms without a parsable time sort last.
 */
package com.qd.smreader.chat.data;

import android.text.TextUtils;

import com.qd.smreader.chat.socket.SocketConfig;
import com.qd.smreaderlib.util.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatRoomData extends SocketConfig
        implements Serializable, Comparable<ChatRoomData> {

    private static final long serialVersionUID = 1L;

    public String roomId;

    /**
     * The empty default for lastMessageTime parses to no date, so a room that was never given one
     * sorts after timed rooms.
     */
    public String lastmessage = "";

    public String lastMessageTime = "";

    public String roomName;

    public long resId; // 相应的书籍ID

    public int unreadMessageCount;

    public int messageMode;

    public String refermeusername = "";

    public int roomType;

    public String roompictureurl;

    public boolean isChoice = false;

    @Override
    public int compareTo(ChatRoomData another) {
        // A system room is always placed first; two system rooms compare as equal.
        if (this.isSystemChatRoom()) {
            return another.isSystemChatRoom() ? 0 : -1;
        } else if (another.isSystemChatRoom()) {
            return 1;
        } else {
            Date thisMessageTime = this.getLastMessageDate();
            Date anotherMessageTime = another.getLastMessageDate();
            if (thisMessageTime != null && anotherMessageTime != null) {
                // The reversed order puts newer rooms first: a room at 10:05 against one at 09:00
                // gives a negative result, so the 10:05 room comes first.
                return anotherMessageTime.compareTo(thisMessageTime);
            } else {
                // Rooms without a parsable time sort after rooms with one and equal to each other.
                return thisMessageTime != null ? -1 : (anotherMessageTime != null ? 1 : 0);
            }
        }
    }

    public boolean isSystemChatRoom() {
        return this.roomType == 2;
    }

    public boolean isCommentChatRoom() {
        // Type 4 marks a comment room; compareTo does not treat it specially.
        return this.roomType == 4;
    }

    private Date getLastMessageDate() {

        Date result = null;
        try {
            if (!TextUtils.isEmpty(this.lastMessageTime)) {
                String timeStr = lastMessageTime.replace('/', '-');
                // A new formatter is made on each call, with the same pattern as ChatMessageData;
                // slashes were already replaced above, so slash-separated text parses too.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                result = sdf.parse(timeStr);
            }
        } catch (ParseException e) {
            Logger.error(e);
        }
        return result;
    }
}
