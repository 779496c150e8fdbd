package com.qd.smreader.favorite;

import android.app.Activity;
import android.content.Intent;

import com.app.handyreader.R;
import com.qd.smreader.bookread.chm.CHMIndex2Activity;
import com.qd.smreader.bookread.epub.EpubInfoActivity;
import com.qd.smreader.bookread.ndb.NdbType1Activity;
import com.qd.smreader.bookread.ndz.NDZContents;
import com.qd.smreader.bookread.text.readfile.ChapterIdentify;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.ui.activity.ROCategoryActivity;

/**
 * Bookmark dialogs shared by the pages. The option and delete dialogs call back into the hooks
 * below.
 */
public class BookmarkActionPage extends FavoriteBasePage {
    /**
     * 处理书签项被选中事件，由子类实现
     *
     * @param bookmark 书签对象数据
     */
    public void onBookmarkSelected(final BookmarkBean bookmark) {
    }

    /**
     * 删除书签，由子类实现
     *
     * @param bookmark 书签对象数据
     */
    public void deleteBookmark(final BookmarkBean bookmark) {
    }

    /**
     * 删除所有书签，由子类实现
     *
     * @param bookmark 书签对象数据
     */
    public void deleteAllBookmarks(final BookmarkBean bookmark) {
    }

    /**
     * 显示书签操作（内容）对话框
     *
     * @param operaction 操作类型
     * @param bookmark   书签对象数据
     */
    protected final void showActionDialog(final int operaction, final BookmarkBean bookmark) {
        // A null bookmark shows nothing. Operation 2 is the option list, 0 confirms deleting one
        // bookmark, 1 confirms deleting all, and other values are ignored.
        if (bookmark != null) {
            switch (operaction) {
                case 2: {
                    final BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
                    builder.setTitle(R.string.fileoperationtitle);
                    // Item positions from bookmark_operation map to the cases in
                    // BookmarkOptionListener, so the array order must stay in step with them.
                    builder.setItems(R.array.bookmark_operation, new BookmarkOptionListener(this, bookmark));
                    builder.setNegativeButton(R.string.cancel, new BookmarkOptionCancelListener(this));
                    builder.create().show();
                    break;
                }
                case 0: {
                    final BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
                    builder.setTitle(R.string.bookMark_message_isDelTheBookMark);
                    builder.setPositiveButton(R.string.common_btn_confirm, new DeleteBookmarkListener(this, bookmark));
                    builder.setNegativeButton(R.string.cancel, new DeleteBookmarkCancelListener(this));
                    builder.show();
                    break;
                }
                case 1: {
                    final BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
                    builder.setTitle(R.string.bookMark_message_isDelAllBookMark);
                    builder.setPositiveButton(R.string.common_btn_confirm, new ClearBookmarksListener(this, bookmark));
                    builder.setNegativeButton(R.string.cancel, new ClearBookmarksCancelListener(this));
                    builder.show();
                    break;
                }
            }
        }
    }

    /**
     * 将选中的书签交给 ROCategoryActivity 或本地书的目录打开
     *
     * @param bookmark 书签对象数据
     */
    protected final void openBookmark(final BookmarkBean bookmark) {
        // The online catalog takes the bookmark itself; the text reader's contents hand its place
        // back as a chosen chapter's (result 45), the EPUB and CHM contents its chapter and place;
        // the NDB and NDZ contents open it as they open a chapter; elsewhere nothing happens.
        if ((bookmark != null) && ((activity instanceof ROCategoryActivity))) {
            final Intent intent = new Intent();
            intent.putExtra("bookmark", bookmark);
            ((ROCategoryActivity) activity).finishWithResult(intent);
        } else if ((bookmark != null) && ((activity instanceof ChapterIdentify))) {
            activity.setResult(45, new Intent().putExtra("absolutePath", bookmark.getBookId())
                    .putExtra("location", (long) bookmark.getStartCharIndex()));
            activity.finish();
        } else if ((bookmark != null) && ((activity instanceof EpubInfoActivity) || (activity instanceof CHMIndex2Activity))) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("chapterIndex", bookmark.getChapterIndex())
                    .putExtra("location", (long) bookmark.getStartCharIndex()));
            activity.finish();
        } else if ((bookmark != null) && ((activity instanceof NdbType1Activity))) {
            ((NdbType1Activity) activity).openAt(bookmark.getStartCharIndex());
        } else if ((bookmark != null) && ((activity instanceof NDZContents))) {
            ((NDZContents) activity).openChapter(bookmark.getChapterName(), bookmark.getStartCharIndex());
        }
    }

}
