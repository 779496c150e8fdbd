/*
 * Handles red envelope requests: onSend starts a RedEnvelopeSendTask for each PendingSend, and
 * onReply acts on two reply types, status data and details data.
 */
package com.qd.smreader.chat;

import android.content.Intent;
import android.view.View;

import com.qd.smreader.chat.data.RedEnvelopeDetailsData;
import com.qd.smreader.chat.data.RedEnvelopeStatusData;

/**
 * 功能描述 红包请求回调
 */
final class RedEnvelopeCallback implements ChatHandler.ChatHandlerCallback {
	final ChatRoomActivity activity;

	RedEnvelopeCallback(ChatRoomActivity a) {
		this.activity = a;
	}
	@Override
	public final void onSend(final Object data) {
		if (data instanceof ChatRoomActivity.PendingSend) {
			final ChatRoomActivity.PendingSend pendingSend = (ChatRoomActivity.PendingSend) data;
			new RedEnvelopeSendTask(this, pendingSend).execute();
		}
	}
	@Override
	public final void onReply(final Object data) {
		if (data instanceof RedEnvelopeStatusData) {
			// Status 1 passes the envelope id straight back to the click listener with type 10020,
			// which starts a new send. Any other status is shown in the status view.
			if (((RedEnvelopeStatusData) data).status == 1) {
				activity.redEnvelopeClickListener.onRedEnvelopeClick(((RedEnvelopeStatusData) data).redId,
						10020);
			} else {
				activity.redEnvelopeStatusView.bind((RedEnvelopeStatusData) data);
			}
		} else if (data instanceof RedEnvelopeDetailsData) {
			// A details reply hides the status view and opens RedEnvelopeDetailsActivity, with the
			// data under the extra key "data".
			activity.redEnvelopeStatusView.setVisibility(View.GONE);
			Intent i = new Intent(activity, RedEnvelopeDetailsActivity.class);
			i.putExtra("data", (RedEnvelopeDetailsData) data);
			activity.startActivity(i);
		}
	}
	/**
	 * Timeouts are ignored.
	 */
	@Override
	public final void onTimeout(final Object data) {
	}
}
