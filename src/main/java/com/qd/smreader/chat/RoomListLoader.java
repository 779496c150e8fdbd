package com.qd.smreader.chat;

import com.app.handyreader.R;
import com.qd.smreader.chat.data.ChatRoomData;
import com.qd.smreaderlib.util.JsonUtils;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds the activity's room list from the "chatinfos" JSON array, then tells the UI thread.
 */
final class RoomListLoader  implements Runnable{
	final ChatRoomListActivity activity;
	final JSONObject json;

	RoomListLoader(ChatRoomListActivity paramChatRoomListActivity,
		JSONObject paramJSONObject) {
        activity = paramChatRoomListActivity;
        json = paramJSONObject;
    }

	public final void run() {
        // A null response leaves the list as it is and sends no UI message.
        if (json == null) {
            return;
        }
        try {
            // getJSONArray throws JSONException when the key is missing, so the null check below
            // never fails.
            JSONArray localJSONArray = json.getJSONArray("chatinfos");
            if (localJSONArray != null) {
                if (activity.roomList == null) {
                    ChatRoomListActivity localChatRoomListActivity1 = activity;
                    ArrayList localArrayList1 = new ArrayList();
                    localChatRoomListActivity1.roomList = localArrayList1;
                }
                // Clears and refills the list in the same object, so the adapter keeps its
                // reference to it.
                activity.roomList.clear();
                for (int i = 0; i < localJSONArray.length(); i++) {
                    int i8 = 2;
                    JSONObject localJSONObject2 = localJSONArray.getJSONObject(i);
                    ChatRoomData localChatRoomData = new ChatRoomData();
                    JsonUtils.fillFieldsFromJson(localChatRoomData, localJSONObject2, false, true);
                    // Type 2 rooms are moved to the front. With several, the last one read ends up
                    // first.
                    if (localChatRoomData.roomType == i8) {
                        activity.roomList.add(0, localChatRoomData);
                    } else {
                        activity.roomList.add(localChatRoomData);
                    }
                }
                // comment entry goes second, the "add chat room" entry last
                ChatRoomData localChatRoomData = new ChatRoomData();
                String str2 = activity.getResources().getString(R.string.label_comment);
                localChatRoomData.roomName = str2;
                localChatRoomData.roomType = 4;
                int i9 = ShareBookManager.getInstance().getIndex();
                localChatRoomData.unreadMessageCount = i9;
                int i1 = Math.min(1, activity.roomList.size());
                // Inserted at index 1, or at index 0 when "chatinfos" is empty.
                activity.roomList.add(i1, localChatRoomData);
                ChatRoomData
                        localObject = new ChatRoomData();
                String str3 = activity.getResources().getString(R.string.add_chat_room);
                localObject.roomName = str3;
                int i3 = 5;
                localObject.roomType = i3;
                // The "add chat room" entry is always appended last.
                activity.roomList.add(localObject);
            }
            if (activity.uiHandler != null) {
                int i2 = 1;
                // Message 1 is sent even when "chatinfos" gave nothing.
                activity.uiHandler.sendEmptyMessage(i2);
            }
        } catch (JSONException localJSONException) {
            // A parse failure can leave the list cleared or only partly filled.
            activity.showConnectionError();
            Logger.error(localJSONException);
        }
    }
}
