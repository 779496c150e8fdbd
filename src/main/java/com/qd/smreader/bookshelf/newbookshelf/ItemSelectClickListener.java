/*
 * Handles a tap on an item's select toggle. It flips the view's selected state, clears its text,
 * swaps the icon (skin drawable when selected, plain resource when not) and records the new
 * selection in BookshelfItemStatusManager. For a folder, the same selection is written for every
 * child; when a book is deselected, the entry under its file's absolute path is also cleared.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.skin.loader.SkinManager;

final class ItemSelectClickListener implements View.OnClickListener {
    final BookshelfItemView itemView;

    ItemSelectClickListener(BookshelfItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View v) {
        v.setSelected(!v.isSelected());
        ((TextView) v).setText("");
        if (v.isSelected()) {
            v.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_select_sel));
        } else {
            v.setBackgroundDrawable(itemView.context.getResources().getDrawable(R.drawable.icon_select_nor));
        }
        // updateItem creates the state if it is missing, so selecting works even for items that
        // were never loaded.
        BookshelfItemStatusManager.SingletonHolder.INSTANCE.updateItem(itemView.getItemKey(), v.isSelected(),
                itemView.bookshelfItem.getTitle());
        if (itemView.isFolder()) {// 是分组need select children that were stored in folder
            for (int i = 0; i < itemView.bookshelfItem.getChildren().size(); i++) {
                BookshelfFolder itemChild = itemView.bookshelfItem.getChildren().get(i);
                BookshelfItemStatusManager.SingletonHolder.INSTANCE.updateItem(itemChild.getStoragePath(),
                        v.isSelected(), itemChild.getTitle());
            }
        } else {// 是书籍
            // The file's absolute path may differ from the item key. Deselecting with isCreate
            // false clears that entry only if it already exists.
            if (itemView.isBook() && !v.isSelected()) {
                if (itemView.bookshelfItem != null && itemView.bookshelfItem.existsOnDisk()) {
                    String tempKey = itemView.bookshelfItem.getFile().getAbsolutePath();
                    BookshelfItemStatusManager.SingletonHolder.INSTANCE.setItemSelected(tempKey,
                            v.isSelected(), false);
                }
            }
        }
    }
}
