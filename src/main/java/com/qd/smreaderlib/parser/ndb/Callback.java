/*
 * Base for asynchronous result handlers: subclasses receive results in onSuccess, and callers can
 * attach key/value extras beforehand through chained putParam calls; the static onFailure only
 * logs an error.
 */
package com.qd.smreaderlib.parser.ndb;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class Callback<T> {

    private Map<String, Object> params;

    public abstract void onSuccess(T obj);

    public static void onFailure() {
        Log.e("[Callback]", "[onFailure]");
    }

    public final Object getParam(String key) {
        return params == null ? null : params.get(key);
    }

    public final Callback<T> putParam(String key, Object value) {
        // The map is created on the first put, so getParam returns null both for a missing key and
        // when nothing was ever stored.
        if (params == null) {
            params = new HashMap<>();
        }
        this.params.put(key, value);
        return this;
    }


}
