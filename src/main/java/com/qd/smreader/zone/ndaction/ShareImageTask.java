/*
 * Both the image download and shareToWeibo run inside doInBackground on the worker thread, with
 * the action's activity passed to the share; nothing is returned or posted back to the UI thread.
 */
package com.qd.smreader.zone.ndaction;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.share.helper.ShareData;
import com.qd.smreader.share.helper.WeiboShareHelper;

/**
 * 后台下载分享图片后执行分享
 */
final class ShareImageTask extends AsyncTask {
    final ActivityShareNdAction action;
    final ShareData shareData;

    ShareImageTask(ActivityShareNdAction ndAction, ShareData baseData) {
        super();
        this.action = ndAction;
        this.shareData = baseData;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Bitmap bt = ImageUtils.downloadBitmap(shareData.getImageUrl());
        // The thumbnail is stored on the ShareData before sharing, so the helper receives it with
        // the rest of the data.
        shareData.setThumbnail(bt);
        WeiboShareHelper.shareToWeibo(this.action.activity, shareData, null);
        return null;
    }
}
