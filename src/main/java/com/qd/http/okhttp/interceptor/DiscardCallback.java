/*
 * Callback whose response and error hooks do nothing; DomainCheckThread creates one only to call
 * the saveFile it inherits with a target path.
 */
package com.qd.http.okhttp.interceptor;

import com.qd.http.okhttp.callback.StringCallback;

import okhttp3.Call;

final class DiscardCallback extends StringCallback {

    final DomainUrlConvertor.DomainCheckThread thread;

    DiscardCallback(DomainUrlConvertor.DomainCheckThread thread, String path) {
        super(path);
        this.thread = thread;
    }

    @Override
    public final void onResponse(Object response, int id) {
    }

    @Override
    public final void onError(Call call, Exception e, int id) {
    }
}
