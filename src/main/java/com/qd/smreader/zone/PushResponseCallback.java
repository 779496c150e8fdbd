/*
 * Response handler for the push upload. On a response it clears the stored reading records and
 * applies chapter updates unless the call is silent. It then passes the raw bytes to the caller's
 * callback. Errors are only forwarded.
 */
package com.qd.smreader.zone;

import com.qd.http.okhttp.callback.ObjectCallback;
import com.qd.smreader.newreader.model.dao.ReadingDurationManager;

final class PushResponseCallback extends ObjectCallback {
    final ChapterUpdateManager owner;
    final boolean silent;
    final ObjectCallback callback;

    PushResponseCallback(ChapterUpdateManager manager, boolean z, ObjectCallback objectCallback) {
        owner = manager;
        silent = z;
        callback = objectCallback;
    }

    @Override
    public final void onResponse(Object response, int i) {
        byte[] responseData = (byte[]) response;
        // Records are cleared before the updates are applied, whatever the response holds, so the
        // same records are not uploaded again.
        ReadingDurationManager.getInstance().clearRecords();
        if (!silent) {
            ChapterUpdateManager.saveChapterUpdates(responseData);
        }

        if (callback != null) {
            callback.onResponse(responseData, i);
        }
    }

    @Override
    public final void onError(okhttp3.Call call, Exception e, int status) {
        if (callback != null) {
            callback.onError(call, e, status);
        }
    }
}
