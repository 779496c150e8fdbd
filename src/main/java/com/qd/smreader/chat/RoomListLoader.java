/*
 * Rebuilds the activity's shared room list from a server reply and then posts message 1 to the UI
 * handler, which ChatHandler treats as the reply. Rooms come from the chatinfos array, each filled
 * from its JSON object by JsonUtils. Two local entries are added after them, a comment entry of
 * type 4 and an add-room entry of type 5. A JSON error shows the connection error instead of
 * posting the reply.
 */
package com.qd.smreader.chat;

import com.app.handyreader.R;
import com.qd.smreader.chat.data.ChatRoomData;
import com.qd.smreaderlib.util.JsonUtils;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RoomListLoader  implements Runnable{
	final ChatRoomListActivity activity;
	final JSONObject json;

	RoomListLoader(ChatRoomListActivity activity,
		JSONObject json) {
        this.activity = activity;
        this.json = json;
    }

	public final void run() {
        if (json == null) {
            return;
        }
        try {
            // A missing chatinfos key makes getJSONArray throw JSONException, which ends in the
            // connection error below.
            JSONArray chatInfos = json.getJSONArray("chatinfos");
            if (chatInfos != null) {
                if (activity.roomList == null) {
                    activity.roomList = new ArrayList();
                }
                // Clearing first makes each load replace the previous rooms instead of adding to
                // them.
                activity.roomList.clear();
                for (int i = 0; i < chatInfos.length(); i++) {
                    JSONObject roomJson = chatInfos.getJSONObject(i);
                    ChatRoomData room = new ChatRoomData();
                    JsonUtils.fillFieldsFromJson(room, roomJson, false, true);
                    // Each type 2 room is put at index 0, so several of them end up in reverse
                    // server order, e.g. A then B arrive as B, A.
                    if (room.roomType == 2) {
                        activity.roomList.add(0, room);
                    } else {
                        activity.roomList.add(room);
                    }
                }
                // comment entry goes second, the "add chat room" entry last
                ChatRoomData commentEntry = new ChatRoomData();
                commentEntry.roomName = activity.getResources().getString(R.string.label_comment);
                commentEntry.roomType = 4;
                // The badge is the unread comment total that UnreadCountPullListener stored in
                // ShareBookManager.
                commentEntry.unreadMessageCount = ShareBookManager.getInstance().getIndex();
                int commentIndex = Math.min(1, activity.roomList.size());
                // Inserted at index 1, or at index 0 when "chatinfos" is empty.
                activity.roomList.add(commentIndex, commentEntry);
                ChatRoomData
                        addRoomEntry = new ChatRoomData();
                addRoomEntry.roomName = activity.getResources().getString(R.string.add_chat_room);
                addRoomEntry.roomType = 5;
                activity.roomList.add(addRoomEntry);
            }
            if (activity.uiHandler != null) {
                activity.uiHandler.sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            activity.showConnectionError();
            Logger.error(e);
        }
    }
}
