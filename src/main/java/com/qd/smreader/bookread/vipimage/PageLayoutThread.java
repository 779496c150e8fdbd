/*
 * Runs off the UI thread. It loads the VipImage bitmap and splits it into page rectangles sized
 * from the font setting and the screen. A null page list posts to showImageHandler; otherwise the
 * bitmap cache is prepared and errorHandler is posted.
 */
package com.qd.smreader.bookread.vipimage;

import com.qd.smreaderlib.parser.layout.PageLayoutBuilder;
import com.qd.smreaderlib.util.Logger;

final class PageLayoutThread extends Thread
{
	PageLayoutThread(VipImage vipimage)
	{
		vipImage = vipimage;
	}

	@Override
	public final void run()
	{
		int i;
		int j;
		try
		{
			vipImage.loadBitmap();
		}
		catch(Exception exception)
		{
			Logger.error(exception);
		}
		// The font size plus 12, clamped to 15..40, sets the width: with font 8 and a 720-pixel
		// screen, 20*720/20 = 720; font 30 clamps to 40, giving 360.
		i = 12 + vipImage.settingContent.getFontSize();
		if(i > 40)
			i = 40;
		else
		if(i < 15)
			i = 15;
		j = 20 * vipImage.screenWidth / i;
		vipImage.lastSettingX = vipImage.settingContent.getFontSize();
		vipImage.lastSettingL = vipImage.settingContent.getLineSpacing();
		PageLayoutBuilder pagelayoutbuilder = new PageLayoutBuilder(vipImage.bitmap, j, vipImage.screenHeight);
		vipImage.pageRects = pagelayoutbuilder.build();
		System.gc();
		if(vipImage.pageRects == null)
		{
			vipImage.showImageHandler.sendEmptyMessage(0);
			return;
		} else
		{
			VipImage.prepareBitmapCache(vipImage);
			vipImage.errorHandler.sendEmptyMessage(0);
			return;
		}
	}

	final VipImage vipImage;
}
