/*
 * Prepares a Weibo share in the background. The share image is downloaded from its URL and set as
 * the thumbnail, then the Weibo helper is called with the share activity's listener.
 */
package com.qd.smreader.share;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.share.helper.ShareData;
import com.qd.smreader.share.helper.WeiboShareHelper;

final class ShareDataTask extends AsyncTask<Object, Object, Object> {

    final ShareDialogActivity.ShareActionHandler holder;
    final ShareData data;

    ShareDataTask(ShareDialogActivity.ShareActionHandler holder, ShareData data) {
        super();
        this.holder = holder;
        this.data = data;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        Bitmap bitmap = ImageUtils.downloadBitmap(data.getImageUrl());
        data.setThumbnail(bitmap);
        WeiboShareHelper.shareToWeibo(holder.activity, data, holder.activity.weiboListener);
        // No result is returned and nothing runs on the main thread afterwards.
        return null;
    }
}
