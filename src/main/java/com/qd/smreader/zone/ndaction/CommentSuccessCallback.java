/*
 * HTTP callback for posting a comment: any response counts as success and shows a centered short
 * toast, while errors show nothing.
 */
package com.qd.smreader.zone.ndaction;

import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.http.okhttp.callback.ResponseCallback;
import com.qd.smreader.common.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

final class CommentSuccessCallback extends ResponseCallback
{
    final ReaduserdoNdAction action;

    CommentSuccessCallback(final ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public final Object parseNetworkResponse(final Response response, int id) {
        // Parsing is skipped, so onResponse always receives null and shows the toast whatever the
        // server body holds.
        return null;
    }

    @Override
    public final void onError(final Call call, final Exception e, final int id) {
    }

    @Override
    public final void onResponse(final Object response, final int id) {
        ToastUtils.showResAtCenter(R.string.comment_successed, Toast.LENGTH_SHORT);
    }
}
