/*
 * Callback for a bitmap fetch. On success it hides the owner's progress bar and sets the bitmap
 * returned by GlobalPushDialog.createRoundedBitmap as the content layout background; that call is
 * given the owner's two heights and a 6 dp value.
 */
package com.qd.smreader.common.widget.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.AppUtils.BitmapFetchCallback;

final class IconLoadCallback implements BitmapFetchCallback {
	
	final GlobalPushDialog owner;

	IconLoadCallback(GlobalPushDialog globalPushDialog) {
		owner = globalPushDialog;
	}

	@Override
	public final void onBitmapFetched(Bitmap b) {
		owner.progressBarOut.setVisibility(View.GONE);
		Bitmap bitmap = GlobalPushDialog.createRoundedBitmap(
				owner.largeHeight, owner.smallHeight,
				AppUtils.dpToPxRound(6), b);
		owner.contentLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	@Override
	public final void onFetchBitmapFailed() {
	}
}
