package com.qd.smreader.bookread.ndb.view;

import com.qd.smreaderlib.parser.ndb.Callback;
import com.qd.smreaderlib.parser.ndb.bean.ElementGroup;

/**
 * Hands a page group loaded in the background to the view's handler, as for a group that was
 * already loaded.
 */
final class PageLoadCallback extends Callback<ElementGroup> {
    private final ThumbImageView view;

    PageLoadCallback(ThumbImageView view) {
        this.view = view;
    }

    @Override
    public final void onSuccess(ElementGroup group) {
        view.postObject(group);
    }
}
