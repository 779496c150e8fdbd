/*
 * On any message, switches to the ViewImage activity and closes VipImage. The intent carries this
 * screen's file list, file path, compressed-file path, and scale and rotate steps.
 */
package com.qd.smreader.bookread.vipimage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qd.smreader.bookread.picture.ViewImage;
import com.qd.smreader.setting.ReaderSettings;

final class ViewImageHandler extends Handler
{
	ViewImageHandler(VipImage vipimage)
	{
		vipImage = vipimage;
	}

	@Override
	public final void handleMessage(Message message)
	{
		Intent intent = new Intent(vipImage, ViewImage.class);
		intent.putStringArrayListExtra("fileList", vipImage.fileList);
		intent.putExtra("filepath", vipImage.filePath);
		intent.putExtra("compressFileAbsolutePath", vipImage.compressFilePath);
		intent.putExtra("scaleStep", vipImage.scaleStep);
		// The receiving side must read this exact key, "rotateSetp".
		intent.putExtra("rotateSetp", vipImage.rotateStep);
		// The bundle marks the launch as from history, with source "RARBrowser", and adds the
		// entry lists, file position, chapterIndex and current brightness.
		Bundle bundle = new Bundle();
		bundle.putString("from", "RARBrowser");
		bundle.putBoolean("isFromHistory", true);
		bundle.putStringArrayList("filePathList", vipImage.filePathList);
		bundle.putStringArrayList("fileList", vipImage.fileNameList);
		bundle.putStringArrayList("compressEntryIdList", vipImage.compressEntryIds);
		bundle.putInt("filePosition", vipImage.filePosition);
		bundle.putInt("chapterIndex", vipImage.chapterIndex);
		bundle.putInt("_brightness", ReaderSettings.getInstance().getBrightness());
		intent.putExtras(bundle);
		vipImage.startActivity(intent);
		// finish follows startActivity, so the new screen takes the place of this one.
		vipImage.finish();
	}

	final VipImage vipImage;
}
