/*
 * Wraps a per-activity WeChat SDK API and starts the asynchronous webpage and mini-program share
 * tasks, which read its api and activity fields directly. Its static helpers set the limits those
 * tasks check: URL size, thumbnail size and text truncation. They also build the transaction id.
 */
package com.qd.smreader.share.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreaderlib.util.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WeChatShare {
    /**
     * Read once, at class initialization, from the "WeiXin" platform entry. WXApiHolder also reads
     * it, so the first use of either class fixes the value.
     */
    public static final String appId = AppGlobalDataManager.getInstance().getSharePlatform(
            "WeiXin") != null ? AppGlobalDataManager.getInstance().getSharePlatform(
            "WeiXin").appId : "";
    IWXAPI api;
    Activity activity;

    public static WeChatShare create(final Activity activity) {
        return new WeChatShare(activity);
    }

    private WeChatShare(final Activity activity) {
        this.activity = activity;
        try {
            // A failure is logged and leaves api null; the tasks then end with code 1 instead of
            // sending.
            api = WXAPIFactory.createWXAPI(this.activity, appId);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public final void shareWebpage(final ShareData shareData, final int scene) {
        // AsyncTask.execute must be called on the main thread, so both share methods carry that
        // requirement.
        new WeChatWebpageTask(this, shareData, scene).execute();
    }

    public final void shareMiniProgram(final ShareData shareData) {
        new WeChatMiniProgramTask(this, shareData).execute();
    }

    static String appendTimestamp(final String src) {
        return TextUtils.isEmpty(src) ? String.valueOf(System.currentTimeMillis()) : src + System.currentTimeMillis();
    }

    static boolean isUrlValid(String url) {
        boolean result = false;
        try {
            // Valid means non-empty and at most 10240 bytes in UTF-8. An encoding exception is
            // logged and counts as invalid.
            if (!TextUtils.isEmpty(url) && url.getBytes("UTF-8").length <= 10 * 1024) {
                result = true;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    // Cuts the text so that its UTF-8 form, with a trailing ellipsis, fits in byteMax bytes
    static String truncateUtf8(String data, int byteMax) {
        try {
            byte[] dataBytes = data.getBytes("UTF-8");
            if (dataBytes.length > byteMax) {
                // Finds the first prefix whose bytes plus the 3-byte ellipsis exceed byteMax, then
                // keeps one character less. For byteMax 5 and "abcdefg", i reaches 3 (3 + 3 > 5)
                // and the 5-byte "ab…" is returned. A one-character string comes back unchanged,
                // and a null input is logged and returned as null.
                for (int i = 1; i < data.length(); i++) {
                    String subString = data.substring(0, i);
                    byte[] subStringBytes = subString.getBytes("UTF-8");
                    byte[] appendBytes = "\u2026".getBytes("UTF-8");
                    if (subStringBytes.length + appendBytes.length > byteMax) {
                        return data.substring(0, i - 1) + "\u2026";
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return data;
    }

    static boolean isThumbTooLarge(byte[] thumbData) {
        // A null array counts as not too large; the limit is 32768 bytes.
        return null != thumbData && thumbData.length > 32 * 1024;
    }

    public static final class WeChatShareResult {
        /**
         * Starts at -1, the unknown-error code, until a task sets another.
         */
        private int errCode = -1;
        private Object payload;

        public final int getErrCode() {
            return errCode;
        }

        public final void setErrCode(final int errCode) {
            this.errCode = errCode;
        }

        public final Object getPayload() {
            return payload;
        }

        public final void setPayload(final Object payload) {
            this.payload = payload;
        }
    }
}
