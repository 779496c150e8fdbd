package com.qd.smreader.bookread.ndz;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the row chosen with the keys as the selected chapter of the current page.
 */
final class ChapterSelectedListener implements AdapterView.OnItemSelectedListener {
    private final NDZContents contents;

    ChapterSelectedListener(NDZContents contents) {
        this.contents = contents;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        contents.selectedIndex = position;
        contents.selectedPage = contents.currentPage;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
