/*
 * Adapter for the classifier page of the shelf, keyed by the path "bookshelf:classifier". loadData
 * fetches that path's item list from the BookshelfDataManager singleton, and getCount reports the
 * size of that list. getView builds each cell from the item at that position: it sets the name,
 * clears the left drawable, the update count and the last-read mark, and fills in folder covers
 * for classifier groups.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.bookshelf.processor.HeadBackgroundProcessor;

import java.util.List;

/**
 * 书架分类页面 .
 */
public final class BookshelfClassifierAdapter extends BookshelfBaseAdapter {

    /** How the shelf shows its items, handed on to each item view. */
    int displayMode;

    public BookshelfClassifierAdapter(Context ctx, HeadBackgroundProcessor dataProcessor) {
        // The public constructor fixes the data path, so every instance reads the same list from
        // the data manager.
        this(ctx, dataProcessor, "bookshelf:classifier");
    }

    private BookshelfClassifierAdapter(Context ctx, HeadBackgroundProcessor dataProcessor, String path) {
        super(ctx, dataProcessor, path);
    }

    @Override
    protected void loadData() {
        items = BookshelfDataManager.getInstance().getItems(path);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookshelfItemView curView = null;
        BookshelfFolder item = position < items.size() ? items.get(position) : null;

        // A new item view is built on every call and convertView is not reused, so no state from
        // an earlier item can carry over into this cell.
        curView = new BookshelfItemView(context, item);
        curView.setDisplayMode(displayMode);
        curView.setItemName(item.getName());
        curView.setBookNameLeftDrawable(null);
        curView.setUpdateCount(0);
        curView.setLastRead(false);

        // Only classifier-group cells get covers; the list returned by loadFolderCovers is copied
        // into an array of its own size and passed with the flag set to true.
        if (curView.isClassifierGroup()) {
            // 取封面 .
            List<Bitmap> asyncBitmaps = dataProcessor.loadFolderCovers(item);
            curView.setCoverBitmaps(true, asyncBitmaps.toArray(new Bitmap[asyncBitmaps.size()]));
        }

        // The shared item listener comes from the base adapter, so clicks on every cell go through
        // the same handler.
        curView.setItemListener(itemListener);
        curView.setPadding(0, 0, 0, 0);

        return curView;
    }

}
