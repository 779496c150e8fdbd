/*
 * Sends a WeChat mini-program share in the background. doInBackground checks the ShareData,
 * downloads and shrinks the thumbnail and builds the SDK request, returning it in a
 * WeChatShareResult whose code says whether it is ready. onPostExecute, back on the main thread,
 * registers the app and sends a ready request, then shows a toast for the outcome. Finally it
 * finishes or un-blocks the calling activity, whose waiting indicator onPreExecute showed.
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
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

final class WeChatMiniProgramTask extends AsyncTask {
    final int scene;
    final ShareData shareData;
    final WeChatShare shareHelper;

    WeChatMiniProgramTask(WeChatShare shareHelper, ShareData shareData) {
        this.shareHelper = shareHelper;
        this.shareData = shareData;
        // The scene is fixed to a chat session; this task has no parameter to pick another.
        this.scene = SendMessageToWX.Req.WXSceneSession;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        WeChatShare.WeChatShareResult result = new WeChatShare.WeChatShareResult();

        if (null != shareData) {
            // The target URL is only checked for presence and size; the mini-program object below
            // does not use it.
            if (WeChatShare.isUrlValid(shareData.getTargetUrl())) {
                WXMiniProgramObject programObject = new WXMiniProgramObject();
                programObject.webpageUrl = "http://book.reader.example/ ";
                programObject.userName = "YOUR_MINI_PROGRAM_ID";
                programObject.path = "pages/index/index";
                WXMediaMessage message = new WXMediaMessage(programObject);
                message.title = shareData.getTitle();
                message.description = shareData.getSummary();
                // A null download result leaves thumbData unset, and the share still goes ahead
                // without a thumbnail.
                Bitmap thumb = ImageUtils.downloadBitmap(shareData.getImageUrl());
                if(thumb != null) {
                    int bitmapWidth = 100;
                    int bitmapHeight = 100;
                    // Each side is capped at 100 pixels on its own, without keeping the aspect
                    // ratio: 300x80 becomes 100x80, and 60x40 stays 60x40.
                    if(thumb.getWidth() < 100) {
                        bitmapWidth = thumb.getWidth();
                    }
                    if(thumb.getHeight() < 100) {
                        bitmapHeight = thumb.getHeight();
                    }
                    Bitmap newBitmap = Bitmap.createScaledBitmap(thumb, bitmapWidth, bitmapHeight, true);
                    // the source is returned as is when the size does not change
                    if (newBitmap != thumb) {
                        thumb.recycle();
                    }
                    message.thumbData = ImageUtils.toPngBytes(newBitmap);
                }
                SendMessageToWX.Req request = new SendMessageToWX.Req();
                request.scene = scene;
                // The transaction id is "webpage" followed by the current time in milliseconds.
                request.transaction = WeChatShare.appendTimestamp("webpage");
                request.message = message;

                // onPostExecute sends only on code 10. A thumbnail over 32 KB of PNG therefore
                // stops the share with code 17, even though the request is attached.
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
            // Code 14 marks a missing ShareData.
            result.setErrCode(14);
        }


        return result;
    }

    @Override
    protected final void onPostExecute(Object object) {
        WeChatShare.WeChatShareResult result = (WeChatShare.WeChatShareResult) object;
        super.onPostExecute(result);

        // A ready request ends with code 0 when sendReq succeeds. It ends with 1 when the API was
        // never created, registration fails or sending fails.
        if (result != null) {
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
            // A null result is replaced by a new one with default code -1, which shows the
            // unknown-error toast.
            result = new WeChatShare.WeChatShareResult();
        }
        if (null != result) {
            // Code 0, a sent request, falls to the default branch and shows no toast.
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

        // A ShareDialogActivity is closed outright; any other BaseActivity only has its waiting
        // indicator hidden.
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
        // Runs on the main thread before doInBackground; the matching hide or finish happens at
        // the end of onPostExecute.
        if (shareHelper.activity != null) {
            if (shareHelper.activity instanceof BaseActivity) {
                ((BaseActivity) shareHelper.activity).showWaiting(true, 1);
            }
        }
    }
}
