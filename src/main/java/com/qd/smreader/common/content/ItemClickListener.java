/*
 * Forwards each list item click, with the adapter view, item view, position and row id, to
 * ContentActivity's onListItemClick hook.
 */
package com.qd.smreader.common.content;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener
        implements AdapterView.OnItemClickListener {
    final ContentActivity activity;

    ItemClickListener(ContentActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int i,
                                  long l) {
        activity.onListItemClick(adapterview, view, i, l);
    }
}
