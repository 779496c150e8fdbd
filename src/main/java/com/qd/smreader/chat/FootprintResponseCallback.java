/*
 * HTTP callback for the clear-footprint request. The body is not parsed and errors are ignored,
 * and any response reloads the user detail page to show the result.
 */
package com.qd.smreader.chat;

import com.qd.http.okhttp.callback.ResponseCallback;

import okhttp3.Call;
import okhttp3.Response;

final class FootprintResponseCallback extends ResponseCallback {
    final ClearFootprintConfirmListener parent;

    FootprintResponseCallback(ClearFootprintConfirmListener clearFootprintConfirmListener) {
        this.parent = clearFootprintConfirmListener;
    }

    @Override // com.qd.http.okhttp.callback.ResponseCallback
    public final void onError(Call call, Exception exc, int i) {
    }

    @Override // com.qd.http.okhttp.callback.ResponseCallback
    public final Object parseNetworkResponse(Response response, int i) {
        return null;
    }

    @Override // com.qd.http.okhttp.callback.ResponseCallback
    public final void onResponse(Object obj, int i) {
        this.parent.activity.refreshData();
    }
}
