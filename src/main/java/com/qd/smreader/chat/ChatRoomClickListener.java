/*
 * Routes clicks on the chat room screen by view id: sending typed text, going back, refreshing
 * users, opening the service private chat and showing the quick menu. Each click first goes
 * through AppUtils.checkFlag, keyed on the view's hash code with 1000; when that returns false the
 * click is ignored.
 */
package com.qd.smreader.chat;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;

final class ChatRoomClickListener implements android.view.View.OnClickListener
{
	final ChatRoomActivity activity;

	ChatRoomClickListener(final ChatRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (AppUtils.checkFlag(v.hashCode(), 1000)) {
			switch (v.getId()) {
				case R.id.btn_send:
					// The typed text is stored in the activity's bookTitle field, then reused for
					// the checks and for the local message.
					this.activity.bookTitle = this.activity.inputEdit.getText().toString();
					if (TextUtils.isEmpty(this.activity.bookTitle)) {
						ToastUtils.showRes(R.string.usergrade_sms_send_empty);
					} else {
						// Text longer than maxMessageLength is refused with a toast and left in
						// the input box; only accepted text clears the box.
						if (this.activity.bookTitle.length() > ChatRoomActivity.maxMessageLength) {
							ToastUtils.showFormattedRes(R.string.submitOverRange, ChatRoomActivity.maxMessageLength);
						} else {
							this.activity.inputEdit.setText("");
							// The local message is handed, as a what 0 message, to the handler
							// registered for its send tag. If either lookup returns null, nothing
							// is sent, though the box is already cleared.
							ChatMessageData sendMessage = this.activity.createLocalMessage(this.activity.bookTitle, 0, "");
							if (sendMessage != null) {
								ChatHandler sendHandler = this.activity.getHandlerByTag(sendMessage.getSendTag());
								if (sendHandler != null) {
									Message message = new Message();
									message.what = 0;
									message.obj = sendMessage;
									sendHandler.sendMessage(message);
								}
							}
						}
					}
					break;
				case R.id.common_back:
					AppUtils.hideSoftInputView(this.activity.inputEdit);
					// The keyboard is hidden first, then backRunnable is run through runDelayed.
					this.activity.runDelayed(this.activity.backRunnable);
					break;
				case R.id.btn_add_group_chat:
					this.activity.notifyUserChanged();
					break;
				case R.id.smreaderIcon:
					StatisticsHelper.recordEvent(this.activity.activity, 30012, "聊天室—神马君私聊悬浮窗");
					this.activity.getmPrivateChatHelper().loadServiceConfig();
					this.activity.getmPrivateChatHelper().login();
					break;
				// No break here, so this falls into the default break with no further work.
				case R.id.btn_chat_menu:
					this.activity.setChatMenuVisibility(View.VISIBLE);
				default:
					break;
			}
		}
	}
}
