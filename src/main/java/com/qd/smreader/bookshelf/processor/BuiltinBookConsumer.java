/*
 * Rx consumer that parses each JSON array into BuiltinBook objects and stores the resulting list
 * in manager.builtinBooks, keyed by the role of its first book.
 */
package com.qd.smreader.bookshelf.processor;

import com.qd.smreaderlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class BuiltinBookConsumer implements io.reactivex.functions.Consumer {
    private final BookshelfDataManager manager;

    BuiltinBookConsumer(BookshelfDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(Object next) throws JSONException {
        JSONArray jsonArray = (JSONArray) next;
        List list = new ArrayList();
        JsonUtils.fromJsonArray(jsonArray, list, BookshelfDataManager.BuiltinBook.class);
        // An empty array is skipped. Otherwise the whole list is filed under the first element's
        // role, so books with other roles in the same array go under that role too.
        if (list.size() > 0) {
            manager.builtinBooks.put(((BookshelfDataManager.BuiltinBook) list.get(0)).role, list);
        }
    }
}
