/*
 * After the reading upload succeeds, follows up on the stored URL: an "ndaction:" URL is
 * dispatched as an in-app action, and any other non-empty URL is fetched as a MissionResult whose
 * message the listener toasts. An empty URL, or an upload error, leads to nothing.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.http.okhttp.callback.ObjectCallback;
import com.qd.netprotocol.MissionResult;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;

import okhttp3.Call;

final class UploadReadResponseCallback extends ObjectCallback
{
    final UploadReadNdAction owner;
    final String url;

    UploadReadResponseCallback(final UploadReadNdAction owner, final String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void onResponse(Object response, int what) {
        // A null or empty URL ends the follow-up, so the response itself is never inspected.
        if (!TextUtils.isEmpty(this.url)) {
            if (this.url.startsWith("ndaction:")) {
                // false is passed as dispatchUrl's second argument for this dispatch.
                NdActionDispatcher.create(this.owner.getActivity()).dispatchUrl(this.url, false);
            } else {
                // The request carries tag 2024 and the URL with the default parameters appended,
                // and the response is parsed as MissionResult for MissionResultListener.
                new DataPullover().submitPullWithTag(DataPullover.Protocol.ACT, 2024, UrlUtils.appendDefaultParams(this.url), MissionResult.class, null, null, new MissionResultListener(this), true);
            }
        }
    }

    @Override
    public final void onError(final Call call, final Exception e, final int id) {
    }
}
