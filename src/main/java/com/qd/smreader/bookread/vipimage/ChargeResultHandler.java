/*
 * Turns the results of background chapter loads into UI actions for the VipImage screen. The
 * handler's thread runs it. The message's what code picks the action: 1 opens the reader at the
 * path in obj and closes this screen, 2 shows the charge dialog, 4 starts a charge check, and 3,
 * 5, 6 and 7 show toasts.
 */
package com.qd.smreader.bookread.vipimage;

import android.os.Handler;
import android.os.Message;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.zone.novelzone.NovelReader;

final class ChargeResultHandler extends Handler
{
	ChargeResultHandler(VipImage vipimage)
	{
		vipImage = vipimage;
	}

	@Override
	public final void handleMessage(Message message)
	{
		// This runs before the switch, so every code, including unknown ones, ends the waiting
		// state.
		vipImage.hideWaiting();
		switch(message.what)
		{
		case 1:
		{
			String path = (String)message.obj;
			String primevalUrl = vipImage.getIntent().getStringExtra("key_primeval_url");
			NovelReader.openReaderWithState(vipImage, path, vipImage.chapterIndex, vipImage.siteId, vipImage.bookId, vipImage.fromSource, primevalUrl, false, 0, 0);
			vipImage.finish();
			break;
		}

		case 2:
		{
			NovelChargeInfo novelchargeinfo = (NovelChargeInfo)message.obj;
			if(novelchargeinfo != null && novelchargeinfo.getDialogBuilder() != null)
			{
				novelchargeinfo.setDialog(novelchargeinfo.getDialogBuilder().create());
				novelchargeinfo.getDialog().show();
			}
			break;
		}

		case 3:
			ToastUtils.showRes(R.string.toast_msg_download_index_fail);
			break;

		case 4:
		{
			String s3 = (String)message.obj;
			// obj must be a decimal string; the load threads send "-1" or "1", which are parsed to
			// an int for startChargeCheck.
			int i = Integer.parseInt(s3);
			VipImage.startChargeCheck(vipImage, i);
			break;
		}

		case 5:
			ToastUtils.showRes(R.string.last_chapter);
			break;

		case 6:
			ToastUtils.showRes(R.string.network_error);
			break;

		case 7:
			ToastUtils.showShort((String)message.obj);
			break;

		default:
			break;
		}
	}

	final VipImage vipImage;
}
