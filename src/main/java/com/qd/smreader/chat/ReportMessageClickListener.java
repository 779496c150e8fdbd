package com.qd.smreader.chat;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

/**
 * Opens the report dialog for one chat message. The chosen report type is stored on the adapter,
 * not in this listener.
 */
final class ReportMessageClickListener implements View.OnClickListener{

	final ChatListAdapter adapter;
	final ChatMessageData message;

	ReportMessageClickListener(ChatListAdapter paramAdapter, ChatMessageData paramMessage) {
        adapter = paramAdapter;
        message = paramMessage;
    }

	public final void onClick(View view) {
        // Every listener built below keeps a reference to this one, so it can reach the adapter
        // and the message.
        BaseAlertDialog.Builder localBuilder = new BaseAlertDialog.Builder(adapter.context);
        localBuilder.setTitle(R.string.chat_user_report);
        // Item 0 starts checked, but reportType only changes when the user taps an item.
        localBuilder.setSingleChoiceItems(R.array.chat_user_report, 0, new ReportTypeSelectListener(this));
        int i = R.string.cancel;
        localBuilder.setNegativeButton(i, new ReportCancelListener(this));
        int j = R.string.common_btn_confirm;
        localBuilder.setPositiveButton(j, new ReportConfirmListener(this));
        // Touching outside the dialog closes it and sends no report.
        localBuilder.setCanceledOnTouchOutside(true);
        BaseAlertDialog localBaseAlertDialog = localBuilder.create();
        localBaseAlertDialog.show();
    }

}
