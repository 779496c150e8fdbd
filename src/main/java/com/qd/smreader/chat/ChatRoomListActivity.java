package com.qd.smreader.chat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.app.handyreader.R;
import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.chat.data.ChatRoomData;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.swipemenulistview.SwipeMenuListView;
import com.qd.smreader.util.pull.NdDataLoader;
import com.qd.smreader.zone.personal.MetaRefreshGroup;
import com.qd.smreader.zone.style.view.StyleLayout;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's chat rooms (book rooms, private chats, the comment entry and the add-room entry), as
 * the socket lists them (request 10009, reply 20004). A room opens on a tap; a swipe or a long
 * press deletes it. The second tab shows the page of rooms to join.
 */
public class ChatRoomListActivity extends ChatBaseActivity {
    Activity hostActivity;
    ArrayList<ChatRoomData> roomList;
    ChatRoomListAdapter roomAdapter;
    MetaRefreshGroup refreshGroup;
    boolean refreshEnabled = true;
    ChatRoomListAdapter.RoomViewHolder selectedHolder;
    ViewGroup tabLayout;
    StyleLayout panelView;
    /** 1: the room list was rebuilt; 2: the list could not be had. */
    Handler uiHandler;
    private ChatHandler chatHandler;
    private View emptyView;
    private DataPullover dataPullover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_room_list);
        hostActivity = getParent() != null ? getParent() : this;
        findViewById(R.id.chat_list_back).setOnClickListener(new FinishClickListener(this));
        tabLayout = (ViewGroup) findViewById(R.id.chat_list_tabs);
        final View roomsTab = findViewById(R.id.chat_list_tab_rooms);
        roomsTab.setTag(1);
        roomsTab.setSelected(true);
        roomsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomsTab.setSelected(true);
                tabLayout.findViewWithTag(2).setSelected(false);
                panelView.setVisibility(View.GONE);
                refreshGroup.setVisibility(View.VISIBLE);
            }
        });
        final View addTab = findViewById(R.id.chat_list_tab_add);
        addTab.setTag(2);
        addTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTab.setSelected(true);
                roomsTab.setSelected(false);
                refreshGroup.setVisibility(View.GONE);
                panelView.setVisibility(View.VISIBLE);
                panelView.loadWithFlag((String) JsonConfigManager.getInstance().get("chatmsg"), true);
            }
        });
        emptyView = findViewById(R.id.chat_list_empty);
        panelView = (StyleLayout) findViewById(R.id.chat_list_panel);
        panelView.setOnStyleClickListener(new StyleClickListener(this));
        refreshGroup = (MetaRefreshGroup) findViewById(R.id.chat_list_refresh);
        refreshGroup.setMode(MetaRefreshGroup.MODE_HEADER);
        refreshGroup.setOnHeaderViewRefreshListener(new RoomListRefreshListener(this));

        SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.chat_room_list);
        roomAdapter = new ChatRoomListAdapter(this);
        listView.setMenuCreator(new SwipeMenuCreatorImpl(this));
        listView.setOnMenuItemClickListener(new SwipeMenuItemClickListener(this));
        listView.setOnSwipeListener(new RoomListSwipeListener(this));
        listView.setOnItemClickListener(new RoomItemClickListener(this));
        listView.setOnItemLongClickListener(new RoomLongClickListener(this));
        listView.setOnScrollListener(new RoomListScrollListener(this));
        listView.setAdapter(roomAdapter);

        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    roomAdapter.setRooms(roomList);
                    roomAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(roomList == null || roomList.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (msg.what == 2) {
                    ToastUtils.showRes(R.string.common_message_netConnectFail);
                    onRoomListFailed();
                }
            }
        };
        chatHandler = new ChatHandler(this, new RoomListLoadCallback(this));
        dataPullover = new DataPullover();
        // The rooms of the last run show until the socket answers.
        roomList = SocketManager.loadChatRoomHistory();
        if (roomList != null) {
            uiHandler.sendEmptyMessage(1);
        }
        loadRoomList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerSocketReceiver();
        NdDataLoader.pullUnReadComments(dataPullover, new UnreadCountPullListener(this));
    }

    @Override
    protected void onPause() {
        unregisterSocketReceiver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        chatHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        dataPullover.destroy();
        super.onDestroy();
    }

    /** Asks the socket for the room list; the answer or the timeout reach RoomListLoadCallback. */
    void loadRoomList() {
        chatHandler.sendEmptyMessage(0);
    }

    /** A chat room closed: its counts may have changed. */
    public final void refreshList() {
        loadRoomList();
    }

    void onSendRequested() {
        if (!refreshGroup.isHeaderViewRefresh()) {
            refreshGroup.showLoadingView();
        }
        new ConnectionCheckTask(this).execute();
    }

    void refreshOnReply() {
        refreshGroup.hideLoadingView();
        if (refreshGroup.isHeaderViewRefresh()) {
            refreshGroup.doHeaderViewRefreshComplete();
        }
    }

    void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /** The request could not be sent, or the reply could not be read; any thread may call it. */
    void showConnectionError() {
        uiHandler.sendEmptyMessage(2);
    }

    /** The socket's room list (action 20004): kept for the next run and shown. */
    public final void onRoomListReceived(JSONObject json) {
        SocketManager.saveChatRoomsFromJson(json);
        // Rebuilt on the UI thread, where the adapter reads the list.
        uiHandler.post(new RoomListLoader(this, json));
        chatHandler.sendEmptyMessage(1);
    }

    /** The socket refused the room list (action 10009 failed). */
    public final void onRoomListFailed() {
        if (chatHandler.isPending()) {
            chatHandler.sendEmptyMessage(2);
        } else {
            refreshOnReply();
        }
    }
}
