/*
 * Makes the three sort options act as one exclusive choice: each click clears all three, then
 * selects exactly one.
 */
package com.qd.smreader.browser.filebrowser;

import android.view.View;

import com.app.handyreader.R;

final class SortOptionSelector implements View.OnClickListener {
    private final View readTimeView;
    private final View libTimeView;
    private final View defaultSortView;

    SortOptionSelector(View readTimeView, View libTimeView, View defaultSortView) {
        this.readTimeView = readTimeView;
        this.libTimeView = libTimeView;
        this.defaultSortView = defaultSortView;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        readTimeView.setSelected(false);
        libTimeView.setSelected(false);
        defaultSortView.setSelected(false);
        // Read time and library time each answer to two ids; any other id, including one not
        // listed, selects the default sort.
        if (id == R.id.rdo_read_time || id == R.id.panel_sort_read_time) {
            readTimeView.setSelected(true);
        } else if (id == R.id.rdo_lib_time || id == R.id.panel_sort_lib_time) {
            libTimeView.setSelected(true);
        } else {
            defaultSortView.setSelected(true);
        }
    }
}
