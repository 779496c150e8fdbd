/*
 * Connects an image fetch to one chat message: when the bitmap arrives, it is drawn into the
 * bubble of the holder captured when this callback was built. A failed fetch is ignored.
 */
package com.qd.smreader.chat;

import android.graphics.Bitmap;

import com.app.handyreader.R;
import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreader.util.AppUtils;

final class BitmapFetchCallback implements AppUtils.BitmapFetchCallback {

	final ChatMessageData message;
	final ChatListAdapter.MessageViewHolder holder;
	final ChatListAdapter adapter;

	BitmapFetchCallback(ChatListAdapter adapter,
			ChatListAdapter.MessageViewHolder holder,
			ChatMessageData message) {
		this.adapter = adapter;
		this.holder = holder;
		this.message = message;
	}

	@Override
	public final void onFetchBitmapFailed() {

	}

	@Override
	public final void onBitmapFetched(Bitmap bitmap) {
		holder.bubbleView.setMaskNinePatchAndImageBitmap(R.drawable.chat_other_bg, bitmap, message.getExtInfo());
		// Forces a redraw so the new bitmap shows at once.
		holder.bubbleView.invalidate();
	}

}
