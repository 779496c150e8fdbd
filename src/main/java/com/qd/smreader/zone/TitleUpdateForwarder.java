/*
 * Receives a title update from a store page and stores it in the adapter's titles array when the
 * position fits. It then passes the title on to the adapter's titleListener if one is set.
 */
package com.qd.smreader.zone;

final class TitleUpdateForwarder implements BookStoreLayout.TitleUpdateListener {
    final BookStorePagerAdapter owner;

    TitleUpdateForwarder(BookStorePagerAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onTitleUpdated(String title, int position) {
        if (owner.titles != null && owner.titles.length > position) {
            owner.titles[position] = title;
        }
        if (owner.titleListener != null) {
            owner.titleListener.onTitleUpdated(title, position);
        }
    }
}
