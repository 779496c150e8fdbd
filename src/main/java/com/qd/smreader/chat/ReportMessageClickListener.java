/*
 * Opens the report dialog for one chat message. The single-choice list writes the picked index
 * into the adapter's report type, and the confirm button reads it back to send the report. Cancel
 * or a tap outside closes the dialog.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

final class ReportMessageClickListener implements View.OnClickListener{

	final ChatListAdapter adapter;
	final ChatMessageData message;

	ReportMessageClickListener(ChatListAdapter adapter, ChatMessageData message) {
        this.adapter = adapter;
        this.message = message;
    }

	public final void onClick(View view) {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(adapter.context);
        builder.setTitle(R.string.chat_user_report);
        // Item 0 starts checked, but adapter.reportType changes only when an item is tapped.
        builder.setSingleChoiceItems(R.array.chat_user_report, 0, new ReportTypeSelectListener(this));
        builder.setNegativeButton(R.string.cancel, new ReportCancelListener(this));
        builder.setPositiveButton(R.string.common_btn_confirm, new ReportConfirmListener(this));
        builder.setCanceledOnTouchOutside(true);
        builder.create().show();
    }

}
