/*
 * Screen for urging a book with tickets. onCreate reads the action url, book id and resource type,
 * shows a waiting indicator and starts UrgeInfoThread. Once urgeInfo is filled, onHastenSucceeded
 * builds the option buttons and wires the send button. Tapping an option sets requestCount and the
 * message hint; tapping send posts the urge through DataPullover, with this activity as the
 * listener. onPulled and onError report to mainHandler with what 0 for success and 1 for failure,
 * and the message text in obj.
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.netprotocol.NdActionData;
import com.qd.netprotocol.RequestUrgeInfoNdData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.CallbackRegistry;
import com.qd.smreader.common.DrawableInfo;
import com.qd.smreader.common.DrawableUtils;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.ParseUtil;
import com.qd.smreaderlib.util.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;

public class HastenActivity extends BaseActivity implements View.OnClickListener, PullListener<NdActionData> {

    private String url;
    /**
     * The ticket count sent with the urge. pickOption sets it; it is 0 until an option is picked,
     * or when the option's count does not parse.
     */
    private int requestCount = 0;
    /**
     * Read by onHastenSucceeded, so it must be filled before that runs.
     */
    RequestUrgeInfoNdData urgeInfo;
    /**
     * Every option button, in order; pickOption uses it to keep exactly one selected.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    /**
     * Time of the last accepted send tap, in milliseconds. It starts at 0, so the first tap always
     * passes.
     */
    private long lastTime = 0;
    View contentView;
    String bookId;
    String resType;

    /**
     * Receives the outcomes from onPulled and onError.
     */
    private Handler mainHandler = new HastenResultHandler(this);
    Handler resultHandler = new HastenMainHandler(this);

    Handler errorHandler = new HastenCloseHandler(this);

    // Intentionally empty.
    static void noOp() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hasten);
        Intent intent = getIntent();
        url = intent.getStringExtra("ndAction_url");
        bookId = intent.getStringExtra("bookId");
        resType = intent.getStringExtra("resType");

        findViewById(R.id.tv_back).setOnClickListener(new HastenCloseClickListener(this));

        // Uses the two-argument form; sendUrge uses the three-argument one.
        if (!isWaiting()) {
            showWaiting(false, 1);
        }
        UrgeInfoThread requestThread = new UrgeInfoThread(this);
        requestThread.start();

    }

    /**
     * Shows the urge info once it has arrived: the user and the tickets left, one button per urge
     * option of ticketDesc ("count#hint" entries separated by '|', as on the month ticket screen),
     * the message box and the send button. The first option starts picked.
     */
    static void onHastenSucceeded(HastenActivity activity) {
        RequestUrgeInfoNdData info = activity.urgeInfo;
        activity.contentView = activity.findViewById(R.id.panel_content);
        ImageView avatarView = (ImageView) activity.contentView.findViewById(R.id.img_user);
        DrawableInfo avatarInfo = DrawableUtils.getDrawableInfo(R.drawable.default_avatar);
        AppUtils.loadImageInto(info.userImgSrc, avatarView, avatarInfo.width, avatarInfo.height);
        ((TextView) activity.contentView.findViewById(R.id.tv_userName)).setText(info.userName);
        ((TextView) activity.contentView.findViewById(R.id.tv_balance))
                .setText(activity.getString(R.string.over_hasten_ticket, info.ticketCount));
        ((EditText) activity.contentView.findViewById(R.id.editText_content)).setHint(info.content);
        // Example: "5#x|10#y|20" gives three entries, and the last has no hint part. A null or
        // empty desc gives no options.
        String[] entries = TextUtils.isEmpty(info.ticketDesc) ? new String[0] : info.ticketDesc.split("\\|");
        LinearLayout optionLayout = (LinearLayout) activity.contentView.findViewById(R.id.layout_coin_item);
        LinearLayout rowLayout = null;
        for (int i = 0; i < entries.length; i++) {
            // three options per row
            if (i % 3 == 0) {
                // A new row starts at i = 0, 3, 6 and so on; seven options give rows of 3, 3 and
                // 1.
                rowLayout = new LinearLayout(activity);
                optionLayout.addView(rowLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            String[] parts = entries[i].split("#");
            TextView optionView = (TextView) View.inflate(activity, R.layout.meta_hasten_exchange_item, null);
            // The split parts are stored on the view so pickOption can read the count and hint
            // back.
            optionView.setTag(parts);
            optionView.setText(activity.getString(R.string.ticket_urge_type, parts[0]));
            optionView.setOnClickListener(activity);
            activity.viewList.add(optionView);
            // Zero width with weight 1 gives each option an equal share of its row.
            rowLayout.addView(optionView, new LinearLayout.LayoutParams(0, AppUtils.dpToPxRound(48.0F), 1.0F));
        }
        if (!activity.viewList.isEmpty()) {
            // Picking the first option may replace the hint taken from info.content with that
            // option's own hint.
            activity.pickOption(activity.viewList.get(0));
        }
        activity.contentView.findViewById(R.id.tv_send).setOnClickListener(activity);
        activity.contentView.setVisibility(View.VISIBLE);
    }

    /** An option picks its count (and its hint for the message); 发送 posts the urge, once per 5 seconds. */
    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.tv_send) {
            pickOption(view);
        } else if (System.currentTimeMillis() - lastTime >= 5000) {
            lastTime = System.currentTimeMillis();
            if (DownloadManager.isNetworkAvailable()) {
                sendUrge();
            } else {
                ToastUtils.showResAtCenter(R.string.common_message_netConnectFail, Toast.LENGTH_SHORT);
            }
        }
    }

    private void pickOption(View optionView) {
        for (View view : viewList) {
            // Selects only the tapped view and clears all the others.
            view.setSelected(view == optionView);
        }
        String[] parts = (String[]) optionView.getTag();
        requestCount = ParseUtil.parseIntOrDefault(parts[0], 0);
        if (parts.length > 1) {
            ((EditText) contentView.findViewById(R.id.editText_content)).setHint(parts[1]);
        }
    }

    /** Posts the picked count and the message (its hint when left blank) to the action's address. */
    private void sendUrge() {
        if (!isWaiting()) {
            showWaiting(false, 1, true);
        }
        EditText messageEdit = (EditText) contentView.findViewById(R.id.editText_content);
        String content = messageEdit.getText().toString();
        // Only whitespace counts as blank; text that is not blank is sent as typed, without
        // trimming.
        if (TextUtils.isEmpty(content.trim()) && !TextUtils.isEmpty(messageEdit.getHint())) {
            content = messageEdit.getHint().toString();
        }
        byte[] postData = null;
        try {
            // URLEncoder.encode with one argument uses the platform default charset.
            postData = MultipartBody.buildBody(new MultipartBody.MultipartPart("content", URLEncoder.encode(content)),
                    new MultipartBody.MultipartPart("ticketCount", String.valueOf(requestCount)));
        } catch (Exception e) {
            Logger.warn(e);
        }
        new DataPullover().submitPost(DataPullover.Protocol.ACT, 7001, UrlUtils.appendDefaultParams(url),
                NdActionData.class, null, null, this, postData);
    }

    /** The urge's reply: a new status is success (also handed to the caller's "hasten_callback"). */
    @Override
    public void onPulled(int tag, NdActionData data, DataPullover.RequestOptions options) {
        // Example: state 10000 with isActionNewStatus false counts as failure, but the message
        // still comes from data.message. Any other state uses errMsg. Null data gives what 1 with
        // a null obj.
        boolean succeeded = data != null && data.resultState == 10000 && data.isActionNewStatus;
        String message = data == null ? null : (data.resultState == 10000 ? data.message : data.errMsg);
        mainHandler.sendMessage(mainHandler.obtainMessage(succeeded ? 0 : 1, message));
        if (succeeded) {
            Bundle extras = new Bundle();
            extras.putSerializable("action_data", data);
            CallbackRegistry.getInstance().invokeCallback("hasten_callback", extras);
        }
    }

    @Override
    public void onError(int tag, int errorCode, DataPullover.RequestOptions options) {
        // Failure, with no message attached.
        mainHandler.sendEmptyMessage(1);
    }
}
