package com.qd.smreader.zone.account;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

/**
 * A screen that is only a result dialog, chosen by the "dialogId" extra:
 * 1 success message ("message"), with an action button when "href" and "btntitle" are given;
 * 2 login refused with the server's "message" (opening "href" when given); 3 network failure, answering RESULT_OK to the
 * caller; 4 the chat connection closed with "message", which also closes the chat screens.
 */
public class ShowResultActivity extends BaseActivity {
    int dialogId;
    String actionUrl;
    String actionText;
    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogId = getIntent().getIntExtra("dialogId", 3);
        actionUrl = getIntent().getStringExtra("href");
        actionText = getIntent().getStringExtra("btntitle");
        showDialog(dialogId);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        String message = getIntent().getStringExtra("message");
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(this)
                .setOnKeyListener(new ResultKeyListener(this));
        switch (id) {
            case 1:
                builder.setMessage(message).setOnCancelListener(new ResultCancelDismissListener(this));
                if (!TextUtils.isEmpty(actionUrl) && !TextUtils.isEmpty(actionText)) {
                    builder.setPositiveButton(actionText, new ResultOkClickListener(this))
                            .setNegativeButton(R.string.cancel, new ResultDismissListener(this));
                } else {
                    builder.setPositiveButton(R.string.common_btn_confirm, new ResultOkListener(this));
                }
                dialog = builder.create();
                break;
            case 2:
                builder.setTitle(R.string.session_message_loginFail).setMessage(message)
                        .setPositiveButton(R.string.common_btn_confirm, new ResultShareClickListener(this))
                        .setOnCancelListener(new ResultCancelDismissListener(this));
                dialog = builder.create();
                break;
            case 4:
                builder.setMessage(message)
                        .setPositiveButton(R.string.common_btn_confirm, new ResultCloseListener(this))
                        .setOnCancelListener(new ResultCancelListener(this));
                dialog = builder.create();
                break;
            default:
                Button button = new Button(this);
                button.setText(R.string.common_btn_confirm);
                button.setOnClickListener(new ResultButtonListener(this));
                BaseAlertDialog alert = builder.setMessage(R.string.common_message_netConnectFail)
                        .setOnCancelListener(new ResultCancelDismissListener(this)).create();
                alert.setCustomView(button);
                dialog = alert;
                break;
        }
        return dialog;
    }

    /** A cancelled dialog closes this screen; the chat dialog closes the chat screens too. */
    static void handleCancel(ShowResultActivity activity) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        if (activity.dialogId == 4) {
            ActivityStack.ActivityFilter[] filters = {new ChatRoomFilter(activity),
                    new ChatRoomListFilter(activity), new ChatMoreDetailFilter(activity),
                    new ChatUserDetailFilter(activity)};
            for (ActivityStack.ActivityFilter filter : filters) {
                BaseActivity chat = ActivityStack.getInstance().findActivity(filter);
                if (chat != null) {
                    chat.finish();
                }
            }
        }
        activity.finish();
    }
}
