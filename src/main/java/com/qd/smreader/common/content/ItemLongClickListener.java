/*
 * Forwards list item long presses to ContentActivity's onListItemLongClick hook, which gets no
 * item details.
 */
package com.qd.smreader.common.content;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener
        implements AdapterView.OnItemLongClickListener {
    final ContentActivity activity;

    ItemLongClickListener(ContentActivity activity) {
        this.activity = activity;
    }

    public final boolean onItemLongClick(AdapterView<?> adapterview, View view, int i,
                                         long l) {
        activity.onListItemLongClick();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
