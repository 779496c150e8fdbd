/*
 * Builds the VipImage reading screen once layout data is ready. It hands the page rectangles, the
 * main bitmap and the cached bitmap to the image view, lays out its pages and makes the view the
 * content. It then stacks the toolbar and the top and bottom hint bars over it.
 */
package com.qd.smreader.bookread.vipimage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.handyreader.R;

final class LayoutInitHandler extends Handler
{
	LayoutInitHandler(VipImage vipimage)
	{
		vipImage = vipimage;
	}

	@Override
	public final void handleMessage(Message message)
	{
		vipImage.imageView.setList(vipImage.pageRects);
		vipImage.imageView.setBitmap(vipImage.bitmap);
		vipImage.imageView.setTempBitmap(vipImage.bitmapCache);
		vipImage.imageView.initPages();
		// setContentView replaces all content, so it must run before the addContentView calls; run
		// after them, it would remove the overlays.
		vipImage.setContentView(vipImage.imageView);
		LayoutInflater layoutinflater = (LayoutInflater)vipImage.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vipImage.menuLayout = (RelativeLayout)layoutinflater.inflate(R.layout.vipimage_toolbar, null);
		vipImage.topJumpView = layoutinflater.inflate(R.layout.hintbar_head, null);
		vipImage.bottomJumpView = layoutinflater.inflate(R.layout.hintbar_end, null);
		// Each overlay spans the screen width and takes only the height it needs.
		ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		vipImage.needsReload = false;
		vipImage.addContentView(vipImage.menuLayout, layoutparams);
		vipImage.addContentView(vipImage.topJumpView, layoutparams);
		vipImage.addContentView(vipImage.bottomJumpView, layoutparams);
		// The menu starts hidden.
		vipImage.menuLayout.setVisibility(View.INVISIBLE);
		// initMenu runs last, once the toolbar is attached and already invisible.
		VipImage.initMenu(vipImage);
	}

	final VipImage vipImage;
}
