package com.qd.smreader.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.FavoriteHelper;
import com.qd.smreaderlib.util.CommonUtils;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Paths of the bookshelf: the books folder, cover files, cache keys, and moving, renaming and
 * removing shelf files together with their reading records.
 */
public final class BookShelfPathUtils {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_EXISTS = 2;
    public static final int moveSuccess = RESULT_SUCCESS;

    /** Formats whose files carry their own cover picture. */
    private static final String[] EMBEDDED_COVER_TYPES = {".epub", ".umd", ".ndb", ".qdb"};

    private static File bookDir;

    private BookShelfPathUtils() {
    }

    /** Makes the books folder and the covers folder. */
    public static void init() {
        getBookDir().mkdirs();
        File covers = new File(getCoverPath("defaultCover")).getParentFile();
        if (covers != null) {
            covers.mkdirs();
        }
    }

    /** Forgets the books folder, so that the next call finds it again (after a logout). */
    public static synchronized void reset() {
        bookDir = null;
    }

    public static synchronized File getBookDir() {
        if (bookDir == null) {
            bookDir = new File(StoragePaths.getOrCreateRootDir());
        }
        return bookDir;
    }

    /** The cover file of a book: /covers/NAME.jpg, NAME being the file name less its extension. */
    public static String getCoverPath(String path) {
        return StoragePaths.resolvePath("/covers/" + getFileNameNoExt(getFileName(path)) + ".jpg");
    }

    public static void saveCover(Bitmap bitmap, String name) throws IOException {
        File file = new File(getCoverPath(name));
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    public static boolean isEmbeddedCover(String path) {
        String lower = path == null ? "" : path.toLowerCase(Locale.getDefault());
        for (String type : EMBEDDED_COVER_TYPES) {
            if (lower.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads an item's cover: a folder's is the one the shelf draws from its books, a book's is its
     * cover file (the one its format carries when embedded). Null when there is none.
     */
    public static Bitmap loadCoverBitmap(BookshelfFolder item, boolean embedded) {
        if (item == null || item.getFile() == null) {
            return null;
        }
        File file = item.getFile();
        File cover = new File(file.isDirectory() ? BookShelfFileManager.getInstance().getCoverFile(file.getAbsolutePath())
                : getCoverPath(file.getAbsolutePath()));
        return cover.exists() ? BitmapFactory.decodeFile(cover.getAbsolutePath()) : null;
    }

    /** The book files of a folder, newest first. */
    public static ArrayList<File> listChildFiles(File folder) {
        ArrayList<File> list = new ArrayList<File>();
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.isHidden()) {
                    list.add(file);
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return list;
    }

    public static String getCacheKey(String path) {
        return CommonUtils.md5(path);
    }

    /** The cache key of the path as it stands on the storage (links resolved). */
    public static String getRealCacheKey(String path) {
        try {
            return CommonUtils.md5(new File(path).getCanonicalPath());
        } catch (IOException e) {
            return getCacheKey(path);
        }
    }

    /** The key a cache file stands for: its name less the extension. */
    public static String toShelfKey(String fileName) {
        return getFileNameNoExt(fileName);
    }

    /** A name usable as a file name for any text, such as an address. */
    public static String toFileName(String text) {
        return TextUtils.isEmpty(text) ? "" : CommonUtils.md5(text);
    }

    /** The folder that holds the item (its parent path). */
    public static String getFolderKey(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index > 0 ? path.substring(0, index) : path;
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    public static String getFileNameNoExt(String name) {
        if (name == null) {
            return null;
        }
        int index = name.lastIndexOf('.');
        return index > 0 ? name.substring(0, index) : name;
    }

    /** A name for a new folder in root: "new folder", then "new folder1", "new folder2", ... */
    public static String createFolderName(String root) {
        String base = AppContext.getContext() != null
                ? AppContext.getContext().getString(com.app.handyreader.R.string.createfolderlabel) : "folder";
        String name = base;
        for (int i = 1; new File(root, name).exists(); i++) {
            name = base + i;
        }
        return name;
    }

    /** A free path for a new file: "1" goes before the extension as long as the name is taken. */
    public static File freeFile(File dir, String name) {
        File file = new File(dir, name);
        while (file.exists()) {
            int index = name.lastIndexOf('.');
            name = index > 0 ? name.substring(0, index) + "1" + name.substring(index) : name + "1";
            file = new File(dir, name);
        }
        return file;
    }

    /** Where an item taken out of a folder goes in the books folder. */
    public static File getRootTargetFile(File file) {
        return freeFile(getBookDir(), file.getName());
    }

    /**
     * Puts from into the folder named name of the books folder. When to is a book and not a
     * folder, the folder is made and to goes into it first.
     */
    public static File mergeIntoFolder(File to, File from, String name) {
        File folder = new File(getBookDir(), name);
        if (to != null && to.isDirectory()) {
            folder = to;
        } else {
            folder.mkdirs();
            if (to != null && to.exists()) {
                moveFile(to, new File(folder, to.getName()).getAbsolutePath(), null);
            }
        }
        if (from != null && from.exists()) {
            moveFile(from, freeFile(folder, from.getName()).getAbsolutePath(), null);
        }
        return folder;
    }

    /** Moves a file, copying it when a rename across storages fails. */
    public static int moveFile(File src, String dest, List<Object> listeners) {
        File target = new File(dest);
        if (target.exists()) {
            return RESULT_EXISTS;
        }
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        if (src.renameTo(target)) {
            return RESULT_SUCCESS;
        }
        try {
            copy(src, target);
            return src.delete() ? RESULT_SUCCESS : RESULT_FAILED;
        } catch (IOException e) {
            Logger.error(e);
            target.delete();
            return RESULT_FAILED;
        }
    }

    private static void copy(File src, File target) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Renames a shelf file; the FavoriteHelper among the listeners moves its reading records along. */
    public static int renameFile(File file, String newPath, List<Object> listeners) {
        if (file == null || !file.exists()) {
            return RESULT_FAILED;
        }
        int result = moveFile(file, newPath, listeners);
        if (result == RESULT_SUCCESS && listeners != null) {
            for (Object listener : listeners) {
                if (listener instanceof FavoriteHelper) {
                    ((FavoriteHelper) listener).updateBookPath(file.getAbsolutePath(), newPath, false);
                }
            }
        }
        return result;
    }

    /** Forgets the reading records of a file that is about to go. */
    public static void removeFileRecord(Context context, File file) {
        BookNoteWriter writer = new BookNoteWriter();
        writer.open();
        try {
            writer.deleteRecords(file.getAbsolutePath());
        } finally {
            writer.close();
        }
    }

    /**
     * Deletes a book, or a folder with its books, from the shelf and the storage, with their
     * records (through writer when one is given) and cover files.
     */
    public static boolean removeBook(Context context, Handler handler, File file, BookNoteWriter writer) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                removeBook(context, handler, child, writer);
            }
        }
        if (writer != null) {
            writer.open();
            try {
                writer.deleteRecords(file.getAbsolutePath());
            } finally {
                writer.close();
            }
        }
        new File(file.isFile() ? getCoverPath(file.getAbsolutePath())
                : BookShelfFileManager.getInstance().getCoverFile(file.getAbsolutePath())).delete();
        return file.delete();
    }
}
