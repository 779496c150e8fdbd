package com.qd.smreader.bookshelf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.LruCache;

import com.qd.smreaderlib.util.CommonUtils;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The shelf's drawn covers (a folder shows the covers of its first four books) and the covers kept
 * in memory while the shelf shows.
 */
public final class BookShelfFileManager {
    private static final int COVER_WIDTH = 180;
    private static final int COVER_HEIGHT = 240;

    private static BookShelfFileManager instance;

    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(32);

    private BookShelfFileManager() {
    }

    public static synchronized BookShelfFileManager getInstance() {
        if (instance == null) {
            instance = new BookShelfFileManager();
        }
        return instance;
    }

    public Bitmap getBitmap(String key) {
        return key == null ? null : bitmaps.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            bitmaps.put(key, bitmap);
        }
    }

    public Bitmap getCachedBitmap(String key) {
        return getBitmap(key);
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        putBitmap(key, bitmap);
    }

    public void release() {
        bitmaps.evictAll();
    }

    /** The key of a folder's drawn cover; it changes with the books the cover shows. */
    public String getDirectoryKey(File dir, List<File> children, boolean withChildren) {
        StringBuilder key = new StringBuilder(dir.getAbsolutePath());
        if (withChildren && children != null) {
            for (int i = 0; i < children.size() && i < 4; i++) {
                key.append('|').append(children.get(i).getName());
            }
        }
        return CommonUtils.md5(key.toString());
    }

    /** Where the drawn cover of a path is kept. */
    public String getCoverFile(String path) {
        return StoragePaths.resolvePath("/covers/shelf/" + getDirectoryKey(new File(path), null, false) + ".png");
    }

    /** Whether the shelf has drawn the cover of this path already. */
    public boolean isCovered(String path) {
        return new File(getCoverFile(path)).exists();
    }

    /** Whether the book has a cover file of its own. */
    public boolean hasCover(String path) {
        return new File(BookShelfPathUtils.getCoverPath(path)).exists();
    }

    /**
     * Draws the cover of a folder from the covers of its first four books and saves it; an
     * existing one is kept unless overwrite is set. Returns the cover's path.
     */
    public String saveCover(File folder, List<File> children, boolean overwrite) {
        String path = getCoverFile(folder.getAbsolutePath());
        File file = new File(path);
        if (file.exists() && !overwrite) {
            return path;
        }
        Bitmap cover = Bitmap.createBitmap(COVER_WIDTH, COVER_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cover);
        canvas.drawColor(Color.LTGRAY);
        int w = COVER_WIDTH / 2;
        int h = COVER_HEIGHT / 2;
        for (int i = 0; children != null && i < children.size() && i < 4; i++) {
            Bitmap child = BitmapFactory.decodeFile(BookShelfPathUtils.getCoverPath(children.get(i).getAbsolutePath()));
            Rect rect = new Rect((i % 2) * w + 4, (i / 2) * h + 4, (i % 2 + 1) * w - 4, (i / 2 + 1) * h - 4);
            if (child != null) {
                canvas.drawBitmap(child, null, rect, null);
                child.recycle();
            } else {
                canvas.save();
                canvas.clipRect(rect);
                canvas.drawColor(Color.GRAY);
                canvas.restore();
            }
        }
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                cover.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        cover.recycle();
        return path;
    }

    public void updateCover(File folder, List<File> children) {
        saveCover(folder, children, true);
    }
}
