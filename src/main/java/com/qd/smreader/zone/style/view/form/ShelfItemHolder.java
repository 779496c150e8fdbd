package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The views of a book row with an add-to-shelf button: its context, the button and the title.
 */
final class ShelfItemHolder {
    final Context context;
    final View button;
    final TextView titleView;

    ShelfItemHolder(Context context, View button, TextView titleView) {
        this.context = context;
        this.button = button;
        this.titleView = titleView;
    }
}
