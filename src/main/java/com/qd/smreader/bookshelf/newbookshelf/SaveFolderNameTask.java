package com.qd.smreader.bookshelf.newbookshelf;

import android.os.AsyncTask;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.favorite.FavoriteHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Renames the open folder on the storage to the name typed in its title; its books' places and
 * records follow it. A name already taken puts the old name back.
 */
final class SaveFolderNameTask extends AsyncTask<Void, Void, File> {
    private final BookshelfFolderBrowserView browser;
    private final BookshelfItemView itemView;
    private final String name;

    SaveFolderNameTask(BookshelfFolderBrowserView browser) {
        this.browser = browser;
        this.itemView = browser.getItemView();
        this.name = browser.mEditText.getText().toString().trim();
    }

    @Override
    protected void onPreExecute() {
        browser.mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected File doInBackground(Void... params) {
        File folder = itemView.getBookshelfItem().getFile();
        File target = new File(folder.getParentFile(), name);
        List<Object> listeners = new ArrayList<Object>();
        listeners.add(new FavoriteHelper());
        if (target.exists() || BookShelfPathUtils.renameFile(folder, target.getAbsolutePath(), listeners)
                != BookShelfPathUtils.RESULT_SUCCESS) {
            return null;
        }
        BookshelfItemStatusManager.getInstance().renameFolder(folder.getAbsolutePath(), target.getAbsolutePath());
        BookshelfItemStatusManager.getInstance().moveItemState(folder.getAbsolutePath(), target.getAbsolutePath());
        BookshelfDataManager.getInstance().movePath(folder.getAbsolutePath(), target.getAbsolutePath());
        return target;
    }

    @Override
    protected void onPostExecute(File target) {
        browser.mLoadingView.setVisibility(View.GONE);
        if (target == null) {
            ToastUtils.showRes(R.string.hint_folder_exists);
            browser.mEditText.setText(browser.oldName);
            return;
        }
        BookshelfFolder folder = itemView.getBookshelfItem();
        folder.setFile(target);
        for (BookshelfFolder child : folder.getChildren()) {
            child.setFile(new File(target, child.getFile().getName()));
        }
        browser.oldName = name;
        itemView.setItemName(name);
    }
}
