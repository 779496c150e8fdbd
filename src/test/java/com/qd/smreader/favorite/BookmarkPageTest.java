package com.qd.smreader.favorite;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qd.smreader.bookread.pdf.view.PdfInfoActivity;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.favorite.ndview.BookmarkAdapter;
import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.manager.BookmarkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkPageTest {

    private static ListView bookmarkList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof BookmarkAdapter) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = bookmarkList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theBookmarksTabListsTheBooksBookmarks() {
        AppStartForTests.init();
        BookmarkManager.getInstance().addBookmark(new BookmarkBean(null, "/books/a.pdf", "a.pdf", "2/9", "2/9", 1, 0,
                System.currentTimeMillis(), 22));
        BookmarkManager.getInstance().addBookmark(new BookmarkBean(null, "/books/other.pdf", "other.pdf", "1/3", "1/3", 0, 0,
                System.currentTimeMillis(), 33));

        Intent start = new Intent().putExtra("absolutePath", "/books/a.pdf");
        PdfInfoActivity host = Robolectric.buildActivity(PdfInfoActivity.class, start).setup().get();
        host.selectTopTab(1);
        ListView list = bookmarkList(host.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getCount());
    }
}
