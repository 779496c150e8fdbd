/*
 * Rx mapper that expands one map entry, an Integer event type mapped to a SparseArray of String
 * values, into a list of BookshelfEvent objects, one per value and each carrying the entry's type.
 * For example, key 256 with values stored at sparse keys 3 and 9 yields two events of type 256, in
 * key order.
 */
package com.qd.smreader.bookshelf.processor;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SparseArrayMapper implements io.reactivex.functions.Function {
    private final BookshelfDataManager manager;

    SparseArrayMapper(BookshelfDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(Object next) {
        Map.Entry entry = (Map.Entry) next;
        SparseArray sparseArray = (SparseArray) entry.getValue();
        // Presized to the array size, which equals the number of events produced; an empty array
        // yields an empty list.
        List list = new ArrayList(sparseArray.size());
        // valueAt(i) reads by position, not key, so every entry is visited whatever its key.
        for (int i = 0; i < sparseArray.size(); i++) {
            list.add(new BookshelfDataManager.BookshelfEvent(((Integer) entry.getKey()).intValue(), (String) sparseArray.valueAt(i)));
        }
        return list;
    }
}
