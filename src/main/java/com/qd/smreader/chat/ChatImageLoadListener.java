/*
 * Receives the result of a bitmap fetch for a chat picture message and shows it in the activity's
 * image viewer, together with that message's picture URL.
 */
package com.qd.smreader.chat;

import android.graphics.Bitmap;

import com.app.handyreader.R;
import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.util.AppUtils;

final class ChatImageLoadListener implements AppUtils.BitmapFetchCallback {
	final ChatImageClickListener owner;
	
	final ChatMessageData data;

	ChatImageLoadListener(ChatImageClickListener o, final ChatMessageData d) {
		this.owner = o;
		this.data = d;
	}
	@Override
    public final void onFetchBitmapFailed() {
	    // A failed fetch goes through onBitmapFetched with a bundled placeholder bitmap, so the
	    // viewer opens either way.
	    onBitmapFetched(ImageUtils.getResourceBitmap(R.drawable.icon_image_load_failed));
    }
	@Override
    public final void onBitmapFetched(final Bitmap b) {
		owner.activity.imageViewer.showImage(b, data.getPictureUrl());
    }
}
