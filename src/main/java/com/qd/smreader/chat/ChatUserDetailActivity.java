package com.qd.smreader.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.ChatUserDetailData;
import com.qd.netprotocol.NdResultData;
import com.qd.smreader.chat.view.SendFlowersActionView;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.util.Logger;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * A chat user's page: name, last login, flowers, the private-message button, blacklist, report and
 * clear-footprint actions. Opened with the extras user_id (long), user_name and user_pic. The
 * detail, blacklist and report addresses are the zone config's urls under chatuserdetail,
 * chatblacklist and chatreport; the user id is appended as userid.
 */
public class ChatUserDetailActivity extends ChatBaseActivity {
    long userId;
    String userName;
    ChatUserDetailData userDetail;
    /** The reason picked in the report dialog, from the chat_user_report array. */
    String reportReason;
    RefreshGroup refreshGroup;
    TextView flowerCountView;
    private TextView nameView;
    private TextView loginTimeView;
    private TextView receivedFlowersView;
    private TextView topTipView;
    private TextView bottomTipView;
    private Button blackListButton;
    private Button clearFootprintButton;
    private Button reloadButton;
    private DataPullover dataPullover;
    private SendFlowersActionView sendFlowersView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_user_detail);
        userId = getIntent().getLongExtra("user_id", 0L);
        userName = getIntent().getStringExtra("user_name");
        refreshGroup = (RefreshGroup) findViewById(R.id.user_detail_refresh);
        refreshGroup.setMode(RefreshGroup.MODE_HEADER);
        refreshGroup.setOnHeaderViewRefreshListener(new UserRefreshListener(this));
        nameView = (TextView) findViewById(R.id.user_detail_name);
        nameView.setText(userName);
        loginTimeView = (TextView) findViewById(R.id.user_detail_login_time);
        receivedFlowersView = (TextView) findViewById(R.id.user_detail_flowers);
        flowerCountView = (TextView) findViewById(R.id.user_detail_flower_count);
        topTipView = (TextView) findViewById(R.id.user_detail_top_tip);
        bottomTipView = (TextView) findViewById(R.id.user_detail_bottom_tip);
        blackListButton = (Button) findViewById(R.id.user_detail_black_list);
        clearFootprintButton = (Button) findViewById(R.id.user_detail_clear_footprint);
        clearFootprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearFootprintDialog();
            }
        });
        reloadButton = (Button) findViewById(R.id.user_detail_reload);
        reloadButton.setOnClickListener(new RefreshClickListener(this));
        findViewById(R.id.user_detail_private_chat).setOnClickListener(new UserDetailClickListener(this));
        findViewById(R.id.user_detail_report).setOnClickListener(new UserReportClickListener(this));
        sendFlowersView = new SendFlowersActionView(this);
        sendFlowersView.setOnFlowersListener(new FlowerSendListener(this));
        addContentView(sendFlowersView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.user_detail_send_flowers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFlowersView.show(userId);
            }
        });

        // The private message goes to this user: the helper asks the socket for the room and opens
        // it, and hears the socket's replies while the page lives.
        mPrivateChatHelper = new PrivateChatHelper(this);
        mPrivateChatHelper.start();
        mPrivateChatHelper.setCustomerService(userId, userName);
        dataPullover = new DataPullover();
        showWaiting(0);
        refreshData();
    }

    @Override
    protected void onDestroy() {
        if (dataPullover != null) {
            dataPullover.destroy();
        }
        super.onDestroy();
    }

    private String buildUrl(String key) {
        return buildUserUrl(key, userId);
    }

    /** The zone config's url under key for the user, null when the config has none. */
    public static String buildUserUrl(String key, long userId) {
        String url = ZoneManager.getUrlForKey(key);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return UrlUtils.appendDefaultParams(url + (url.contains("?") ? "&" : "?") + "userid=" + userId);
    }

    /** Loads the user's detail; the reply reaches showUserDetail through UserDetailPullListener. */
    void refreshData() {
        UserDetailPullListener listener = new UserDetailPullListener(this);
        String url = buildUrl("chatuserdetail");
        if (url == null) {
            listener.onError(0, -104, null);
            reloadButton.setVisibility(View.VISIBLE);
            return;
        }
        dataPullover.submitPullWithTag(DataPullover.Protocol.ACT, 0, url, ChatUserDetailData.class, null, null,
                listener, true);
    }

    /** Applies a pulled detail; a reply that failed on the server shows the reload button. */
    void showUserDetail(ChatUserDetailData data) {
        if (refreshGroup.isHeaderViewRefresh()) {
            refreshGroup.doHeaderViewRefreshComplete();
        }
        if (data == null || data.resultState != BaseNdData.RESULT_SUCCSSED) {
            reloadButton.setVisibility(View.VISIBLE);
            return;
        }
        reloadButton.setVisibility(View.GONE);
        userDetail = data;
        if (!TextUtils.isEmpty(data.nickName)) {
            userName = data.nickName;
            mPrivateChatHelper.setCustomerService(userId, userName);
        }
        nameView.setText(userName);
        loginTimeView.setText(data.lastLoginTime);
        receivedFlowersView.setText(String.valueOf(data.receiveFlowerNumber));
        flowerCountView.setText(String.valueOf(data.remainFlowerNumber));
        flowerCountView.setVisibility(data.remainFlowerNumber > 0 ? View.VISIBLE : View.GONE);
        topTipView.setText(data.topTip);
        bottomTipView.setText(data.bottomTip);
        blackListButton.setOnClickListener(new BlacklistClickListener(this, data.isBlackUser));
        clearFootprintButton.setVisibility(TextUtils.isEmpty(data.rightAction) ? View.GONE : View.VISIBLE);
    }

    /** Counts the flowers just sent to this user. */
    void onFlowersSent(int count) {
        if (userDetail != null) {
            userDetail.receiveFlowerNumber += count;
            receivedFlowersView.setText(String.valueOf(userDetail.receiveFlowerNumber));
        }
    }

    /** Logs in if needed, then asks the socket for the private room with this user. */
    void openPrivateChat() {
        mPrivateChatHelper.login();
    }

    /** The socket's reply naming the private room (action 20009). */
    public final void onPrivateMessage(JSONObject json) {
        mPrivateChatHelper.joinRoom(json);
    }

    /** The socket refused the private room request (action 10010). */
    public final void onUserDetailFailed() {
        mPrivateChatHelper.notifyJoinFailed();
    }

    /** isBlackUser is the current state: true asks to remove the user from the blacklist. */
    void showBlacklistDialog(boolean isBlackUser) {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(this);
        builder.setTitle(R.string.hite_humoral);
        builder.setMessage(isBlackUser ? R.string.chat_user_black_list_remove_tip : R.string.chat_user_black_list_add_tip);
        builder.setPositiveButton(R.string.common_btn_confirm, new BlacklistConfirmListener(this, isBlackUser));
        builder.setNegativeButton(R.string.cancel, new BlacklistDialogCancelListener(this));
        builder.show();
    }

    /** Adds the user to the blacklist, or removes him when isBlackUser; true when the server agreed. */
    boolean changeBlacklist(boolean isBlackUser) {
        String url = buildUrl("chatblacklist");
        boolean done = url != null && requestResult(url + "&isblack=" + (isBlackUser ? 0 : 1));
        if (done) {
            blackListButton.setOnClickListener(new BlacklistClickListener(this, !isBlackUser));
        }
        return done;
    }

    void showReportDialog() {
        reportReason = getResources().getStringArray(R.array.chat_user_report)[0];
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(this);
        builder.setTitle(R.string.chat_user_report);
        builder.setSingleChoiceItems(R.array.chat_user_report, 0, new ReportChoiceListener(this));
        builder.setPositiveButton(R.string.common_btn_confirm, new ReportUserConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, new ReportDialogCancelListener(this));
        builder.show();
    }

    /** Reports the user with the given reason; true when the server took it. */
    boolean submitReport(String reason) {
        String url = buildUrl("chatreport");
        try {
            return url != null && requestResult(url + "&reason=" + URLEncoder.encode(reason == null ? "" : reason, "UTF-8"));
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    void showClearFootprintDialog() {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(this);
        builder.setTitle(R.string.hite_humoral);
        builder.setMessage(R.string.chat_user_clear_footprint_tip);
        builder.setPositiveButton(R.string.common_btn_confirm, new ClearFootprintConfirmListener(this, this));
        builder.setNegativeButton(R.string.cancel, new ClearFootprintCancelListener(this, this));
        builder.show();
    }

    /** Runs the request off the main thread and waits for its result (10 s at most). */
    private boolean requestResult(final String url) {
        FutureTask<NdResultData> task = new FutureTask<NdResultData>(new Callable<NdResultData>() {
            @Override
            public NdResultData call() {
                return dataPullover.fetchData(DataPullover.Protocol.ACT, 0, url, NdResultData.class, null, null, null);
            }
        });
        new Thread(task).start();
        try {
            NdResultData result = task.get(10, TimeUnit.SECONDS);
            return result != null && result.resultState == BaseNdData.RESULT_SUCCSSED && result.result;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }
}
