/*
 * Rx mapper that treats each incoming String as a key of the captured JSONObject and returns the
 * JSONArray stored under it.
 */
package com.qd.smreader.bookshelf.processor;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonArrayLookup implements io.reactivex.functions.Function {
    private final BookshelfDataManager manager;
    private final JSONObject json;

    JsonArrayLookup(BookshelfDataManager manager, JSONObject json) {
        this.manager = manager;
        this.json = json;
    }

    @Override
    public final Object apply(Object next) throws JSONException {
        String str = (String) next;
        // getJSONArray throws JSONException when the key is missing or its value is not an array,
        // which fails the stream instead of yielding null.
        return json.getJSONArray(str);
    }
}
