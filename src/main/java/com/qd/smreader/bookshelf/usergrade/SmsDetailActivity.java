/*
 * Shows one conversation between the logged-in user and another user, or a read-only
 * system-message thread with no input panel. onCreate reads the clicked entry and the user's own
 * id, nickname and avatar from the intent, wires the adapter and list, and submits an asynchronous
 * pull of the first page. The listener and callback objects are fields built with this activity.
 * refreshList is the shared redraw step. It merges the pulled list with locally sent, answered and
 * deleted entries held by MessageHelper, marks which rows show a timestamp, and restores the
 * scroll position. The load-more button occupies the list's header slot, and every page request is
 * shaped by buildParams.
 */
package com.qd.smreader.bookshelf.usergrade;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdMessageData;
import com.qd.netprotocol.NdResultData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.personal.MessageHelper;
import com.qd.smreader.zone.personal.MetaDetailHelper;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.util.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Future;

public class SmsDetailActivity extends BaseActivity {
    NdMessageData.Entry detailEntry;
    String nickname;
    String avatar;
    private TextView nameLabel;
    String userId;
    RefreshGroup refreshGroup;
    ListView listView;
    EditText inputEdit;
    private Button sendButton;
    BaseNdData.Pagination pagination;
    ArrayList<NdMessageData.Entry> messageList;
    NdMessageData.Entry pendingEntry;
    DataPullover dataPullover;
    ConversationAdapter adapter;
    Future<?> loadFuture;
    NdResultData resultData;
    boolean refreshing;
    MessageHelper messageHelper;
    /**
     * Read once when the class loads; 250 when no zone config is available.
     */
    static final int maxContentLength =
            ZoneManager.getZoneConfig() != null ? ZoneManager.getZoneConfig().userMessageContentMaxLength
                    : 250;
    private FrameLayout loadMoreFooter;
    private View bottomPanel;
    boolean loading;
    /**
     * -1 and -2 both make refreshList select the newest message. Any other value is a count from
     * the end, as returned by getOffsetFromEnd. refreshList applies it and then resets it to -1.
     */
    int pendingOffset = -1;
    ScreenSize defaultAvatar;
    String extraText;
    boolean hasMore = false;
    /**
     * When false, an empty conversation shows no error view; taken from the intent and true by
     * default.
     */
    boolean needShowErrorView = true;

    //当前是否为系统消息查看模式，系统消息模式不需要发消息
    private boolean sysMessageMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not stop onCreate, so setup is skipped explicitly.
        if (!LoginState.isLoggedIn()) {
            finish();
            return;
        }
        // The clicked conversation entry; its sender and receiver ids decide which side is the
        // other user throughout the activity.
        detailEntry = (NdMessageData.Entry) getIntent().getSerializableExtra("detail");
        if (detailEntry != null && detailEntry.isSysMessage) {
            //如果当前的MessageEntry被标记为系统消息，则当前为系统消息查看。
            //系统消息查看没有输入框
            sysMessageMode = true;
            //同时始终隐藏软键盘，这个场景不需要输入。
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.usergrade_smsdetail_layout);

        resultData = null;
        dataPullover = new DataPullover();
        messageHelper = new MessageHelper();
        userId = getIntent().getStringExtra("user_id");
        nickname = getIntent().getStringExtra("nickname");
        avatar = getIntent().getStringExtra("avatar");


        needShowErrorView = getIntent().getBooleanExtra("need_show_error_view", true);
        pagination = new BaseNdData.Pagination();
        // Pages count from 1; buildParams sends this value as pi.
        pagination.pageIndex = 1;
        messageList = new ArrayList<NdMessageData.Entry>();
        adapter = new ConversationAdapter(this);
        // The adapter holds this same list object, so mergeMessages refilling it in place is what
        // the adapter shows after notifyDataSetChanged.
        adapter.setEntries(messageList);
        adapter.setSelfId(userId);
        adapter.setSelfNickName(nickname);
        adapter.setSelfHeadImg(avatar);
        // The other user is the receiver when this user sent the entry, and the sender otherwise.
        // For example, with userId A, sendId A and recId B, the adapter shows B's avatar and
        // nickname.
        adapter.setOtherHeadImg(userId.equals(detailEntry.sendId) ? detailEntry.recHeadImg
                : detailEntry.sendHeadImg);
        adapter.setOtherNickName(userId.equals(detailEntry.sendId) ? detailEntry.recNickName
                : detailEntry.sendNickName);
        if (detailEntry == null || !detailEntry.isSysMessage) {
        	adapter.setOnItemLongClickListener(longClickListener);
        }
        // System-message threads end up with no long-click listener, so their rows offer no
        // per-item actions.
        adapter.setOnItemLongClickListener(sysMessageMode ? null : longClickListener);
        adapter.setResendListener(adapterListener);
        pendingEntry = null;
        loading = false;
        defaultAvatar = ImageUtils.getDrawableSize(R.drawable.default_avatar);

        refreshGroup = (RefreshGroup) findViewById(R.id.refreshGroup);
        refreshGroup.setMode(3);
        refreshGroup.hideErrorView();
        refreshGroup.setOnHeaderViewRefreshListener(new HeaderRefreshListener(this));


        nameLabel = (TextView) findViewById(R.id.name_label);
        nameLabel.setPadding(0, 0, 0, 0);
        // The name is kept to one line about six ems wide and ends in an ellipsis when longer.
        nameLabel.setMaxEms(6);
        nameLabel.setSingleLine(true);
        nameLabel.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams nameLabelLayoutParams = (RelativeLayout.LayoutParams) nameLabel.getLayoutParams();
        nameLabelLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        nameLabelLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        nameLabelLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        nameLabel.setLayoutParams(nameLabelLayoutParams);
        // Starts from the sender's nickname and switches to the receiver's when this user is the
        // sender, matching the adapter's choice of the other side.
        String name = detailEntry.sendNickName;
        // 显示他人昵称
        if (!TextUtils.isEmpty(userId) && userId.equals(detailEntry.sendId)) {
            name = detailEntry.recNickName;

        }
        nameLabel.setText(name);

        ((TextView) findViewById(R.id.common_back)).setOnClickListener(clickListener);

        listView = (ListView) findViewById(R.id.lv_more);
        listView.setSelector(getResources().getDrawable(
                R.color.transparent));
        listView.setDivider(getResources().getDrawable(
                R.color.transparent));
        listView.setFadingEdgeLength(0);
        listView.setFastScrollEnabled(true);
        listView.setCacheColorHint(0);

        listView.setDivider(null);
        listView.setOnScrollListener(scrollListener);
        listView.setHeaderDividersEnabled(true);

        // Built here, but showFooter places it in the list's header slot at the top of the rows.
        loadMoreFooter = new FrameLayout(this);
        int padLeftRight = AppUtils.dpToPxRound(20.0F);
        int padTomAndBot = AppUtils.dpToPxRound(10.0F);
        loadMoreFooter.setPadding(padLeftRight, padTomAndBot, padLeftRight, 0);
        Button loadMoreButton = new Button(this);
        // The same click listener serves the back button, the send button and this one; this
        // button comes from no layout, so its id is set here.
        loadMoreButton.setId(1683);
        loadMoreButton.setBackgroundResource(R.drawable.sms_load_more_selector);
        loadMoreButton.setText(getString(R.string.usergrade_sms_load_more));
        loadMoreButton.setOnClickListener(clickListener);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        AppUtils.dpToPxRound(30.0F));
        loadMoreFooter.addView(loadMoreButton, layoutParams);


        inputEdit = (EditText) findViewById(R.id.sms_edit);
        bottomPanel = findViewById(R.id.panel_bottom);

        //系统消息样式调整
        bottomPanel.setVisibility(sysMessageMode ? View.GONE : View.VISIBLE);

        inputEdit.addTextChangedListener(new SmsTextWatcher(this));

        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(clickListener);

        // The cache name and the URL are both built from the same page-one params, which ties them
        // to this conversation and page.
        if (dataPullover != null) {
            ContentValues params = buildParams(pagination.pageIndex);
            String cacheFileName =
                    DataPullover
                            .buildCacheFileName(DataPullover.Protocol.QT,
                                    1014, null, params,
                                    NdMessageData.class);

            String url = MetaDetailHelper.getUrl(1014, null, params);
            // The future is kept in loadFuture; the result is delivered to loadCallback.
            loadFuture =
                    dataPullover.submitPullWithTag(DataPullover.Protocol.QT,
                            1014, url, NdMessageData.class,
                            null, cacheFileName, loadCallback, true);
            showWaiting(false, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Hides the waiting indicator on every finish, including the early return in onCreate for
        // logged-out users.
        super.finish();
        hideWaiting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // System threads get no clear item, so onPrepareOptionsMenu finds no item 1000 and falls
        // back to the default.
        if (!sysMessageMode) {
            menu.add(0, 1000, 0, R.string.common_button_clear).setIcon(
                    R.drawable.history_clear_selector);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean ret = false;
        MenuItem item = menu.findItem(1000);
        if (item != null) {
            // Clear is enabled only while at least one message is listed.
            item.setEnabled(messageList != null && !messageList.isEmpty());
            ret = true;
        } else {
            ret = super.onPrepareOptionsMenu(menu);
        }
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case 1000:
                // Passes the first entry's autoId, sender id and receiver id to the remove
                // request. With an empty list the item is still reported as handled.
                if (messageList != null && !messageList.isEmpty()) {
                    showWaiting(false, 1);
                    NdMessageData.Entry entry = messageList.get(0);
                    deleteMessage(entry);
                }
                ret = true;
                break;
        }
        // Items other than 1000 fall through to the default handling.
        return ret || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Hides the keyboard first, then posts message 1000 to the handler 300 ms later.
                // Returning true stops the default back handling for now.
                AppUtils.hideSoftInputView(inputEdit);
                handler.sendEmptyMessageDelayed(1000, 300);
                ret = true;
                break;
        }
        return ret || super.onKeyDown(keyCode, event);
    }

    void deleteMessage(NdMessageData.Entry messageEntry) {
        // The outcome of the removal goes to DeleteMessageCallback, which gets this activity and
        // the entry.
        MetaDetailHelper.removeMyMessageList(dataPullover,

                messageEntry.autoId, messageEntry.sendId, messageEntry.recId,
                new DeleteMessageCallback(this, messageEntry));

    }

    public final void refreshList() {
        // Merging comes first, so the adapter and the position math below see the final list.
        mergeMessages();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (messageList != null && !messageList.isEmpty()) {
            int n = messageList.size();
            // For example, with 20 messages, pendingOffset 5 selects index 15, while -1 or -2
            // select index 19. One is added when the load-more header takes row 0.
            if (listView != null && pendingOffset != -2) {
                n = pendingOffset != -1 ? n - pendingOffset : n - 1;
                listView.setSelection(hasHeaderView() ? n + 1 : n);
            } else if (listView != null) {
                n--;
                listView.setSelection(hasHeaderView() ? n + 1 : n);
            }

            // Reset so the next refresh goes to the newest message unless an offset is set again.
            pendingOffset = -1;

            if (refreshGroup != null && refreshGroup.isErrorViewShow()) {
                refreshGroup.hideErrorView();
            }
        } else if (refreshGroup != null && !refreshGroup.isErrorViewShow() && needShowErrorView) {
            refreshGroup.setErrorMessage(getString(R.string.meta_message_none));
            refreshGroup.showErrorView();
        }
    }

    /**
     * Works on a copy and writes messageList back only at the end. It is synchronized so two
     * merges on this activity cannot interleave.
     */
    private synchronized void mergeMessages() {
        if (messageList != null) {
            ArrayList<NdMessageData.Entry> temp = new ArrayList<NdMessageData.Entry>(messageList);
            if (messageHelper != null) {
                //获取之前发送的是否发送完毕，或者失败了
                //已经添加成功的在列表里面会有，然后将没有在列表里面的添加进去，刷新列表
                ArrayList<NdMessageData.Entry> tempSend = new ArrayList<NdMessageData.Entry>();
                // Collects locally created entries: those with no autoId, or with one of the two
                // sent or waiting markers.
                for (NdMessageData.Entry entry : temp) {
                    if (entry != null
                            //没有autoId，或者id为 __msg_sended  __msg_waitting_send 标记
                            && (TextUtils.isEmpty(entry.autoId) || "__msg_sended".equals(entry.autoId)
                            || "__msg_waitting_send".equals(entry.autoId))) {
                        tempSend.add(entry);
                    }
                }

                if (!tempSend.isEmpty()) {
                    //遍历发送成功的数据，判断是否已经在数据中
                    for (NdMessageData.Entry entry : tempSend) {
                        if (entry != null) {
                            int len = temp.size();
                            // For each local entry, only the first match is removed before the
                            // search stops. Local entries already in the list are taken out here,
                            // so the copies from MessageHelper added below stand for them.
                            for (int i = 0; i < len; i++) {
                                //存在的数据则删除
                                if (entry.equalSendMessage(temp.get(i))) {
                                    temp.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                }
                tempSend.clear();

                //合并拉取的消息与本地消息
                if (!TextUtils.isEmpty(userId)) {
                    // When this user is not the entry's sender, the entry's ids are swapped so the
                    // helper lookups are keyed from this user's side.
                    String sendId = null, recId = null;
                    if (userId.equals(detailEntry.sendId)) {
                        sendId = detailEntry.sendId;
                        recId = detailEntry.recId;

                    } else {
                        sendId = detailEntry.recId;
                        recId = detailEntry.sendId;
                    }
                    //获取之前发送 以及响应的message
                    ArrayList<NdMessageData.Entry> sends = new ArrayList<NdMessageData.Entry>(messageHelper.getSendMessageEntrys(sendId, recId));
                    ArrayList<NdMessageData.Entry> responseList = messageHelper.getResponeMessageEntrys(sendId, recId);
                    if (responseList != null && !responseList.isEmpty()) {
                        //合并到sends中一起过滤
                        sends.addAll(responseList);

                    }

                    if (!sends.isEmpty()) {
                        Logger.debug("$$  " + sends);
                        if (!temp.isEmpty()) {
                            // Each helper entry is inserted before the first listed entry sent
                            // later than it. For example, listed times 100 and 300 with a helper
                            // entry at 200 give 100, 200, 300. Entries with no later listed entry
                            // stay in sends.
                            for (NdMessageData.Entry entry : sends) {
                                if (entry != null) {
                                    int len = temp.size();
                                    for (int i = 0; i < len; i++) {

                                        NdMessageData.Entry listed = temp.get(i);
                                        if (listed != null) {
                                            long time = listed.sendTime;
                                            //按发送时间查找插入位置
                                            if (time > entry.sendTime &&
                                                    !listed.equalSendMessage(entry)
                                                    ) {
                                                //推到时间线 应该在的位置
                                                temp.add(i, entry);
                                                tempSend.add(entry);
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                            //将已插入的从sends中移除
                            if (!tempSend.isEmpty()) {
                                // Entries already inserted are removed from sends, so only those
                                // newer than every listed entry remain. These are appended at the
                                // end, and when the list was empty every entry is appended.
                                for (NdMessageData.Entry entry : tempSend) {

                                    if (entry != null) {
                                        int len = sends.size();
                                        for (int i = 0; i < len; i++) {
                                            if (entry.equalSendMessage(sends.get(i))) {
                                                sends.remove(i);
                                                break;
                                            }
                                        }
                                    }


                                }
                            }
                        }
                        temp.addAll(sends);
                    }
                }

                tempSend.clear();
                //查看没有删除成功
                ArrayList<NdMessageData.Entry> deleteMessage = messageHelper.getDeleteMessageEntrys();
                // Entries whose deletion MessageHelper still records are matched with equals and
                // left out of the merged list.
                if (deleteMessage != null && !deleteMessage.isEmpty()) {
                    for (NdMessageData.Entry entry : temp) {
                        if (entry != null && deleteMessage.contains(entry)) {
                            tempSend.add(entry);
                        }
                    }
                    temp.removeAll(tempSend);
                }
            }
            // A timestamp shows on the first row and on each row sent at least 300000 ms (five
            // minutes) after the last shown stamp. For example, times of 0, 2, 6 and 9 minutes
            // show stamps at 0 and 6.
            long li = 0L;
            int len = temp.size();
            for (int i = 0; i < len; i++) {
                NdMessageData.Entry entry = temp.get(i);
                if (entry == null)
                    continue;
                if (i == 0 || (entry.sendTime - li >= 300000)) {
                    li = entry.sendTime;
                    entry.isShowSendTime = true;
                } else {
                    entry.isShowSendTime = false;
                }
            }
            // Refilled in place so the adapter, which holds this list, sees the result.
            messageList.clear();
            messageList.addAll(temp);
        }
    }

    ContentValues buildParams(int pageIndex) {
        ContentValues params = new ContentValues();
        if (detailEntry != null) {
            // sendid and nickname carry the other user. For example, when userId equals the
            // entry's sendId, recId and recNickName are sent instead.
            String sendId = detailEntry.sendId;
            String nickname = detailEntry.sendNickName;
            if (!TextUtils.isEmpty(detailEntry.sendId)
                    && detailEntry.sendId.equals(userId)) {
                sendId = detailEntry.recId;
                nickname = detailEntry.recNickName;
            }

            params.put("autoid", detailEntry.autoId);
            params.put("sendid", sendId);
            if (!TextUtils.isEmpty(nickname)) {
                // URLEncoder.encode without a charset uses the platform default encoding.
                params.put("nickname", URLEncoder
                        .encode(nickname));
            }
            // pi carries the requested page index and ps a fixed 50 per request.
            params.put("pi", Integer.valueOf(pageIndex));


            params.put("ps", Integer.valueOf(50));
        }
        // Without a detail entry the params are empty.
        return params;
    }

    private boolean hasHeaderView() {
        return listView != null && listView.getHeaderViewsCount() > 0;
    }

    protected final void showFooter() {
        // The header is added only while the list has no header and no adapter; older Android
        // releases reject addHeaderView after setAdapter.
        if (!hasHeaderView() && listView.getAdapter() == null) {
            listView.addHeaderView(loadMoreFooter);
        }
    }

    protected final void hideFooter() {
        // hasHeaderView counts any header view, and loadMoreFooter is the only one this class
        // adds.
        if (hasHeaderView()) {
            listView.removeHeaderView(loadMoreFooter);
        }
    }

    // 以当前用户为发送方，构造一条发往对方的消息
    NdMessageData.Entry buildSendEntry(String content, NdMessageData.Entry entry) {
        // The sender fields always hold this user, and the receiver fields copy whichever side of
        // the given entry is not this user. For example, an entry from B to A yields a message
        // from A to B stamped with the current time.
        NdMessageData.Entry sendEntry = new NdMessageData.Entry();
        sendEntry.sendHeadImg = avatar;
        sendEntry.sendId = userId;
        sendEntry.sendNickName = nickname;
        // The given entry's sendId must not be null here.
        if (entry.sendId.equals(userId)) {
            sendEntry.recHeadImg = entry.recHeadImg;
            sendEntry.recId = entry.recId;
            sendEntry.recNickName = entry.recNickName;
        } else {
            sendEntry.sendHeadImg = avatar;
            sendEntry.sendId = userId;
            sendEntry.sendNickName = nickname;
            sendEntry.recHeadImg = entry.sendHeadImg;
            sendEntry.recId = entry.sendId;
            sendEntry.recNickName = entry.sendNickName;
        }
        sendEntry.content = content;
        sendEntry.sendTime = System.currentTimeMillis();
        return sendEntry;
    }

    // 重新拉取第一页消息
    void reloadFirstPage(NdMessageData.Entry entry) {
        if (dataPullover != null) {
            // Always requests page 1 regardless of pagination, and hands the result to a
            // MessageReloadCallback built for the given entry; the returned future is not kept.
            ContentValues params = buildParams(1);
            String url = MetaDetailHelper.getUrl(1014, null, params);
            String cacheFileName = DataPullover.buildCacheFileName(DataPullover.Protocol.QT,
                    1014, null, params, NdMessageData.class);
            dataPullover.submitPullWithTag(DataPullover.Protocol.QT, 1014, url, NdMessageData.class,
                    null, cacheFileName, new MessageReloadCallback(this, entry), true);
        }
    }

    // 列表末尾到第一个可见项的条数，无数据时返回-1
    int getOffsetFromEnd() {
        // For example, 30 messages with first visible position 12 give 18. Used as pendingOffset,
        // that value makes refreshList select index 30 − 18 = 12.
        return listView != null && messageList != null && !messageList.isEmpty()
                ? messageList.size() - listView.getFirstVisiblePosition() : -1;
    }

    /**
     * These listener fields are built during construction, before onCreate runs, each with this
     * activity.
     */
    private View.OnLongClickListener longClickListener = new MessageLongClickListener(this);

    private AbsListView.OnScrollListener scrollListener = new MessageScrollListener(this);

    private View.OnClickListener clickListener = new SmsDetailClickListener(this);

    PullListener<NdMessageData> loadCallback = new MessageListCallback(this);

    /**
     * Receives the delayed message 1000 posted by onKeyDown.
     */
    Handler handler = new ResultHandler(this);

    //发送消息的接口
    private ConversationAdapter.ResendListener adapterListener = new ResendRequester(this);
}
