/*
 * Callback for the root file download that loadRootConfig starts when no config parsed. On
 * response it treats the result as the saved File, parses it into the convertor's config field and
 * closes the stream; IO and request errors are ignored.
 */
package com.qd.http.okhttp.interceptor;

import com.qd.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.Call;

final class RootJsonCallback extends StringCallback {


    final DomainUrlConvertor convertor;

    RootJsonCallback(DomainUrlConvertor convertor, String path) {
        super(path);
        this.convertor = convertor;
    }

    @Override
    public final void onResponse(Object response, int id) {
        File f = (File) response;
        try {
            FileInputStream in = new FileInputStream(f);
            convertor.config = DomainUrlConvertor.parseRootConfig(in, convertor.config);
            in.close();
        } catch (IOException e) {
        }
    }

    @Override
    public final void onError(Call call, Exception e, int id) {
    }
}
