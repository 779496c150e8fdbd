/*
 * Base class for shelf screens that load book covers into views and manage the shelf header panel.
 * loadCover answers from an in-memory LRU cache first, then from an external cover file or an
 * embedded cover on disk, and caches any bitmap it obtains. When an embedded cover fails to load
 * and forceGen is set, it queues a CoverGenerateTask on its TaskQueue. That task later posts back
 * through the handler, so loadCover runs again without forceGen. loadFolderCovers builds up to
 * four thumbnails for a folder, and the header methods create, refresh and stop the
 * BookshelfFormPanel.
 */
package com.qd.smreader.bookshelf.processor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookshelf.BookShelfFileManager;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.bookshelf.BookshelfFormPanel;
import com.qd.smreader.bookshelf.SuperBookshelfActivity;
import com.qd.smreader.bookshelf.TaskQueue;
import com.qd.smreader.bookshelf.cache.LruCache;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfHeadView;
import com.qd.smreader.common.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BookshelfCoverLoader {

    protected Activity activity;
    private TaskQueue coverExecutor = null;

    /**
     * Neither BookshelfFolder nor BookshelfItem overrides equals, so entries are keyed by the item
     * instance, not by its path.
     */
    private LruCache<BookshelfFolder, Bitmap> coverCache = new LruCache<>();

    /**
     * Receives message 0 from CoverGenerateTask worker threads and re-enters loadCover. The
     * no-argument Handler binds to the Looper of the thread that constructs this loader.
     */
    Handler handler = new CoverHandler(this);

    public final void loadCover(BookshelfFolder item, View view,
                                boolean forceGen, CoverCallback callback) {
        // Nothing is called back when view or callback is null, on a cache hit as on a miss.
        if (callback == null || view == null) {
            return;
        }
        final Bitmap cachedCover = coverCache.get(item);
        // A cached bitmap is used only when ImageUtils.isRecycled reports it usable; otherwise the
        // disk is consulted.
        if (!ImageUtils.isRecycled(cachedCover)) {
            callback.onCoverLoaded(item, view, cachedCover);
        } else {
            // Directories are answered with null at once, and no cover generation is queued for
            // them here.
            if (item.getFile().isDirectory()) {
                callback.onCoverLoaded(item, view, null);
            } else {
                boolean isEmbedded = BookShelfPathUtils.
                        isEmbeddedCover(item.getFile().getAbsolutePath());
                // A book without an embedded cover relies only on its separate cover file. If that
                // file is missing or fails to decode, the callback gets null and nothing is
                // queued, even with forceGen.
                if (!isEmbedded) {
                    final File externalCover = new File(BookShelfPathUtils.
                            getCoverPath(item.getFile().getAbsolutePath()));
                    if (externalCover.exists()) {
                        Bitmap bitmap = BookShelfPathUtils.
                                loadCoverBitmap(item, false);
                        if (!ImageUtils.isRecycled(bitmap)) {
                            coverCache.put(item, bitmap);
                            callback.onCoverLoaded(item, view, bitmap);
                            return;
                        }
                    }
                    callback.onCoverLoaded(item, view, null);
                    return;
                }
                Bitmap bitmap = BookShelfPathUtils.
                        loadCoverBitmap(item, true);
                // The embedded cover is unreadable, so the view gets null first. A
                // CoverGenerateTask is queued only when forceGen is set and BookShelfFileManager
                // reports the file as not yet covered.
                if (ImageUtils.isRecycled(bitmap)) {
                    callback.onCoverLoaded(item, view, null);
                    if (forceGen) {
                        if (!BookShelfFileManager.getInstance().isCovered(item.getFile().getAbsolutePath())
                                && coverExecutor != null) {
                            coverExecutor.execute(new CoverGenerateTask(this, item.getFile(), item, view, callback));
                        }
                    }
                } else {
                    coverCache.put(item, bitmap);
                    callback.onCoverLoaded(item, view, bitmap);
                }
            }
        }
    }

    public final List<Bitmap> loadFolderCovers(BookshelfFolder book) {
        List<Bitmap> bookCovers = new ArrayList<>();
        List<BookshelfFolder> list = book.getChildren();

        // At most four children are used: seven children give size 4, two children give 2, and an
        // empty folder yields an empty list.
        int size = 4 < list.size() ? 4 : list.size();
        for (int i = 0; i < size; i++) {
            BookshelfFolder item = list.get(i);
            Bitmap cover = BookShelfPathUtils.loadCoverBitmap(item, true);
            if (cover != null && !cover.isRecycled()) {
                coverCache.put(item, cover);
            }
            // Every slot is filled, so the list length equals size. A failed load falls back to
            // the default drawable's bitmap, which assumes that drawable is a BitmapDrawable.
            bookCovers.add(cover != null && !cover.isRecycled()
                    ? cover : ((BitmapDrawable) getDefaultCover()).getBitmap());
        }
        return bookCovers;
    }

    /**
     * Looked up from the application resources on every call.
     */
    public static Drawable getDefaultCover() {
        return ApplicationInit.appContext.getResources().
                getDrawable(R.drawable.shelf_default_cover);
    }

    /**
     * Mutable holder carried as Message.obj from CoverGenerateTask to CoverHandler, holding the
     * arguments for the repeat loadCover call.
     */
    final class CoverTask {
        BookshelfFolder item;
        View view;
        CoverCallback callback;
    }

    /**
     * Created lazily by setupHeadViews and null until then; refreshHeader and releaseHeader both
     * check for null.
     */
    protected BookshelfFormPanel headController;

    public interface CoverCallback {

        void onCoverLoaded(BookshelfFolder item, View view,
                           Bitmap bitmap);
    }

    /**
     * coverExecutor is private and assigned only here, so after construction the null check in
     * loadCover always passes.
     */
    public BookshelfCoverLoader() {
        coverExecutor = new TaskQueue();
    }

    public final BookshelfFormPanel getHeadController() {
        return headController;
    }

    public void setupHeadViews(BookshelfHeadView headView, BookshelfHeadView topHeadView, SuperBookshelfActivity activity) {
        // The panel is created once and reused. Its view is pinned to the bottom of headView, and
        // its panel layout spans the full width of topHeadView.
        if (this.headController == null) {
            this.headController = new BookshelfFormPanel(activity);
        }
        View view = this.headController.createView();
        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        headView.addView(view, headParams);
        topHeadView.addView(headController.getPanelLayout(), panelParams);
    }

    public final void refreshHeader() {
        if (headController != null) {
            headController.refreshTopPanel(true);
        }
    }

    public void releaseHeader() {
        if (headController != null) {
            headController.stopAd();
        }
    }

}
