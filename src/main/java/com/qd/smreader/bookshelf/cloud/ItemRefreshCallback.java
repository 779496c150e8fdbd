/*
 * After a row's book reaches the local shelf, swaps its sync button for read, unless the row is in
 * edit mode.
 */
package com.qd.smreader.bookshelf.cloud;

import android.view.View;

import com.qd.smreader.bookshelf.processor.ActionCallback;

final class ItemRefreshCallback implements ActionCallback {
    final CloudBookItemView item;

    ItemRefreshCallback(CloudBookItemView bookView) {
        item = bookView;
    }

    @Override
    public final void onFinished() {
        if (!item.bookInfo.isEditMode) {
            item.downloadButton.setVisibility(View.GONE);
            item.readButton.setVisibility(View.VISIBLE);
        }
    }
}
