package com.qd.smreader.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.chat.data.ChatMember;
import com.qd.smreader.chat.data.DataMarker;
import com.qd.smreader.chat.data.GroupChatRoom;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.zone.personal.MetaRefreshGroup;
import com.qd.smreaderlib.util.JsonUtils;
import com.qd.smreaderlib.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A chat room's "more" page: its members (or rooms), paged from the socket as the list scrolls
 * (request 10016, or 10022 for type 1; replies 20015 and 20022), and the button that leaves or
 * joins the group. Opened with the extras title, roomid, roomtype, bookid, type, href and is_looker.
 */
public class ChatMoreDetailActivity extends ChatBaseActivity {
    String roomId;
    /** The room the join or leave request names. */
    String roomKey;
    /** The room type sent with the leave request. */
    int joinCode;
    boolean isJoined;
    int type;
    int offset;
    int pageSize = 20;
    boolean isLoading;
    ArrayList<DataMarker> dataList = new ArrayList<>();
    MetaRefreshGroup refreshGroup;
    /** 0 sends the join or leave request; its reply or timeout reaches ChatMoreCallback. */
    ChatHandler handler;
    private ArrayAdapter<String> listAdapter;
    private Button exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_more_detail);
        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomid");
        roomKey = roomId;
        try {
            joinCode = Integer.parseInt(intent.getStringExtra("roomtype"));
        } catch (Exception e) {
            joinCode = 0;
        }
        type = intent.getIntExtra("type", 0);
        isJoined = !intent.getBooleanExtra("is_looker", false);
        ((TextView) findViewById(R.id.chat_more_title)).setText(intent.getStringExtra("title"));
        findViewById(R.id.chat_more_back).setOnClickListener(new ChatMoreFinishListener(this));
        exitButton = (Button) findViewById(R.id.chat_more_exit);
        exitButton.setText(isJoined ? R.string.chat_more_exit : R.string.chat_more_join);
        exitButton.setOnClickListener(new ExitGroupClickListener(this));
        handler = new ChatHandler(this, new ChatMoreCallback(this));

        refreshGroup = (MetaRefreshGroup) findViewById(R.id.chat_more_refresh);
        refreshGroup.setMode(MetaRefreshGroup.MODE_HEADER);
        refreshGroup.setOnHeaderViewRefreshListener(new MoreDetailRefreshListener(this));
        // The list asks for its first page as soon as it gets its scroll listener: the socket's
        // answer must find this page listening.
        registerSocketReceiver();
        ListView listView = (ListView) findViewById(R.id.chat_more_list);
        listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(new MoreDetailScrollListener(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(dataList.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerSocketReceiver();
        if (dataList.isEmpty() && !isLoading) {
            loadPage(this, true);
        }
    }

    @Override
    protected void onPause() {
        unregisterSocketReceiver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Asks for the next page; reset shows the loading view over an emptied list. */
    static void loadPage(ChatMoreDetailActivity activity, boolean reset) {
        activity.isLoading = true;
        if (reset) {
            activity.refreshGroup.showLoadingView();
        }
        new LoadMessagesTask(activity).execute(activity.type);
    }

    private void openItem(DataMarker item) {
        if (item instanceof ChatMember) {
            ChatMember member = (ChatMember) item;
            // One user page at a time: an older one closes first.
            BaseActivity old = ActivityStack.getInstance().findActivity(new UserDetailActivityFilter(this));
            if (old != null) {
                old.finish();
            }
            Intent intent = new Intent(this, ChatUserDetailActivity.class);
            intent.putExtra("user_id", member.userId);
            intent.putExtra("user_name", member.userName);
            intent.putExtra("user_pic", member.userPictureUrl);
            startActivity(intent);
        } else if (item instanceof GroupChatRoom) {
            GroupChatRoom room = (GroupChatRoom) item;
            Intent intent = new Intent(this, ChatRoomActivity.class);
            intent.putExtra("room_id", room.roomId);
            intent.putExtra("room_name", room.roomName);
            try {
                intent.putExtra("room_type", Integer.parseInt(room.roomType));
            } catch (Exception e) {
                Logger.error(e);
            }
            startActivity(intent);
        }
    }

    /** A page of members ("users") or rooms ("chatinfos") from the socket (actions 20015, 20022). */
    public final void onRecommendReceived(JSONObject json) {
        isLoading = false;
        refreshGroup.hideLoadingView();
        if (refreshGroup.isHeaderViewRefresh()) {
            refreshGroup.doHeaderViewRefreshComplete();
        }
        int shown = dataList.size();
        try {
            if (json.has("users")) {
                JSONArray users = json.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    ChatMember member = new ChatMember();
                    JsonUtils.fillFieldsFromJson(member, users.getJSONObject(i), false, true);
                    dataList.add(member);
                }
            }
            if (json.has("chatinfos")) {
                JSONArray rooms = json.getJSONArray("chatinfos");
                for (int i = 0; i < rooms.length(); i++) {
                    GroupChatRoom room = new GroupChatRoom();
                    JsonUtils.fillFieldsFromJson(room, rooms.getJSONObject(i), false, true);
                    dataList.add(room);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // a reply that adds nothing leaves the list as it is: refilling it lays it out again, and its scroll listener,
        // seeing the last row, would ask for the next page for good
        if (dataList.size() == shown && listAdapter.getCount() == shown) {
            return;
        }
        listAdapter.clear();
        for (DataMarker item : dataList) {
            listAdapter.add(item instanceof ChatMember ? ((ChatMember) item).userName : ((GroupChatRoom) item).roomName);
        }
        listAdapter.notifyDataSetChanged();
    }

    /** The join or leave request for the room was sent: its reply is awaited. */
    void onRequestSucceeded(String key) {
        Logger.debug("chat room request sent " + key);
    }

    /** The join or leave request could not be sent. */
    void onRequestFailed(String key) {
        hideWaiting();
        handler.removeCallbacksAndMessages(null);
        ToastUtils.showRes(R.string.common_message_netConnectFail);
    }

    /** The socket refused to enter this page's room (10003 failed): the request ends unanswered. */
    public final void onRoomEntered(String id) {
        if (TextUtils.equals(id, roomKey) && handler.isPending()) {
            handler.sendEmptyMessage(2);
        }
    }

    /** The room changed (new room, level change, left: 20001, 20002, 10004). */
    public final void refreshRoom(String id) {
        if (TextUtils.equals(id, roomKey) && handler.isPending()) {
            handler.sendEmptyMessage(1);
        }
    }

    /** The room list behind this page shows the room joined or left. */
    void refreshRoomList() {
        BaseActivity list = ActivityStack.getInstance().findActivity(new MoreDetailRoomListFilter(this));
        if (list != null) {
            ((ChatRoomListActivity) list).refreshList();
        }
    }
}
