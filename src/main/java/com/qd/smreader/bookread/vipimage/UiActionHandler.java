/*
 * Maps message codes to the hint bars: 5 and 1 show the top and bottom bars through static
 * VipImage helpers, and -5 and -1 hide them. Other codes are ignored.
 */
package com.qd.smreader.bookread.vipimage;

import android.os.Handler;
import android.os.Message;

final class UiActionHandler extends Handler
{
	UiActionHandler(VipImage vipimage)
	{
		vipImage = vipimage;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch(message.what)
		{
		case -5:
			vipImage.hideJumpTop();
			break;

		case -1:
			vipImage.hideJumpBottom();
			break;

		case 1:
			VipImage.showJumpBottom(vipImage);
			break;

		case 5:
			VipImage.showJumpTop(vipImage);
			break;

		default:
			break;
		}
	}

	final VipImage vipImage;
}
