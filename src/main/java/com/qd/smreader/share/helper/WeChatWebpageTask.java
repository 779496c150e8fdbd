/*
 * Sends a WeChat webpage share in the background to the scene the caller chose. doInBackground
 * checks the ShareData and URL, truncates the texts, fetches and shrinks the thumbnail and builds
 * the SDK request, reporting readiness through a WeChatShareResult code. onPostExecute on the main
 * thread registers the app, sends a ready request and maps the final code to a toast. It then
 * closes or un-blocks the calling activity, whose waiting indicator onPreExecute raised.
 */
package com.qd.smreader.share.helper;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.share.ShareDialogActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

final class WeChatWebpageTask extends AsyncTask {
    final int scene;
    final ShareData shareData;
    final WeChatShare shareHelper;

    WeChatWebpageTask(WeChatShare shareHelper, ShareData shareData,
                      int scene) {
        this.shareHelper = shareHelper;
        this.shareData = shareData;
        this.scene = scene;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        WeChatShare.WeChatShareResult result = new WeChatShare.WeChatShareResult();

        if (null != shareData) {
            if (WeChatShare.isUrlValid(shareData.getTargetUrl())) {
                WXWebpageObject object = new WXWebpageObject();
                object.webpageUrl = shareData.getTargetUrl();
                WXMediaMessage message = new WXMediaMessage(object);
                // The title is cut to 512 UTF-8 bytes and the description to 1024, each ending in
                // an ellipsis when cut.
                message.title = WeChatShare.truncateUtf8(shareData.getTitle(), 512);
                message.description = WeChatShare.truncateUtf8(shareData.getSummary(), 1024);
                // A failed download leaves thumbData unset, and the share goes on without a
                // thumbnail.
                Bitmap thumb = ImageUtils.downloadBitmap(shareData.getImageUrl());
                if(thumb != null) {
                    int bitmapWidth = 100;
                    int bitmapHeight = 100;
                    // Each side is capped at 100 pixels on its own, so 300x80 becomes 100x80 with
                    // the aspect ratio not kept, while 60x40 is used as is.
                    if (thumb.getWidth() < 100) {
                        bitmapWidth = thumb.getWidth();
                    }
                    if (thumb.getHeight() < 100) {
                        bitmapHeight = thumb.getHeight();
                    }
                    Bitmap newBitmap = thumb;
                    // Scaling and recycling happen only when a side changed. Otherwise the
                    // downloaded bitmap itself is encoded, so it must not be recycled here.
                    if(bitmapWidth != thumb.getWidth() || bitmapHeight != thumb.getHeight()) {
                        newBitmap = Bitmap.createScaledBitmap(thumb, bitmapWidth, bitmapHeight, true);
                        thumb.recycle();
                    }
                    message.thumbData = ImageUtils.toPngBytes(newBitmap);
                }
                SendMessageToWX.Req request = new SendMessageToWX.Req();
                request.scene = scene;
                request.transaction = WeChatShare.appendTimestamp("webpage");
                request.message = message;

                // PNG data over 32 KB gives code 17. onPostExecute sends only on code 10, so such
                // a request is attached but never sent.
                if (WeChatShare.isThumbTooLarge(message.thumbData)) {
                    // thumbnail too large
                    result.setErrCode(17);
                } else {
                    // request ready to send
                    result.setErrCode(10);
                }
                result.setPayload(request);
            } else {
                // invalid url
                result.setErrCode(12);
            }
        } else {
            // Code 14 means no ShareData was given; a missing or over-long URL gives 12 above.
            result.setErrCode(14);
        }


        return result;
    }

    @Override
    protected final void onPostExecute(Object object) {
        WeChatShare.WeChatShareResult result = (WeChatShare.WeChatShareResult) object;
        super.onPostExecute(result);

        if (result != null) {
            // A ready request ends with code 0 when sendReq succeeds. It ends with 1 when the API
            // is missing, registration fails or sending fails.
            if (result.getErrCode() == 10) {
                Object payload = result.getPayload();
                if (payload != null && payload instanceof BaseReq) {
                    BaseReq request = (BaseReq) payload;
                    if (shareHelper.api != null && shareHelper.api.registerApp(WeChatShare.appId)) {
                        result.setErrCode(shareHelper.api.sendReq(request) ? 0 : 1);
                    } else {
                        result.setErrCode(1);
                    }
                }
            }
        } else {
            // A null result is swapped for a default one with code -1, so the unknown-error toast
            // appears.
            result = new WeChatShare.WeChatShareResult();
        }
        if (null != result) {
            // Code 0 hits the default branch, so a successful send shows no toast here.
            switch (result.getErrCode()) {
                case -1:
                    ToastUtils.showRes(R.string.weixin_custom_error_unknown);
                    break;
                case 1:
                    ToastUtils.showResLong(R.string.weixin_errcode_deny);
                    break;
                case 12:
                    ToastUtils.showRes(R.string.weixin_custom_error_url);
                    break;
                case 13:
                    ToastUtils.showResLong(R.string.network_error);
                    break;
                case 14:
                case 15:
                    ToastUtils.showRes(R.string.weixin_custom_error_file);
                    break;
                case 16:
                    ToastUtils.showRes(R.string.weixin_custom_error_fail);
                    break;
                case 17:
                    ToastUtils.showRes(R.string.weixin_custom_error_media_overflow);
                    break;
                default:
                    break;
            }
        }

        // A ShareDialogActivity is finished; another BaseActivity just has its waiting indicator
        // hidden.
        if (shareHelper.activity != null) {
            if (shareHelper.activity instanceof ShareDialogActivity) {
                shareHelper.activity.finish();
            } else if (shareHelper.activity instanceof BaseActivity) {
                ((BaseActivity) shareHelper.activity).hideWaiting();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Shows the waiting indicator before the background work; onPostExecute later hides it or
        // finishes the activity.
        if (shareHelper.activity != null) {
            if (shareHelper.activity instanceof BaseActivity) {
                ((BaseActivity) shareHelper.activity).showWaiting(true, 1);
            }
        }
    }
}
