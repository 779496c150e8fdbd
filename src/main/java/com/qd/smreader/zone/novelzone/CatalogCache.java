/*
 * Saves and loads each book's chapter catalog as one Java-serialized file in a temp cache
 * directory. The public getCatalog and saveCatalog first reject a missing book id or catalog URL,
 * then hand off to readCatalogFile or writeCatalogFile. Those two build the file name with the
 * same rule from the book id. Every method synchronizes on the one shared instance, so a read and
 * a write never overlap. Any I/O or deserialization failure is printed and comes back as null, or
 * as no file written.
 */
package com.qd.smreader.zone.novelzone;

import android.text.TextUtils;
import android.util.Log;

import com.qd.smreader.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class CatalogCache {

    /**
     * Lazy holder idiom: INSTANCE is built when Holder is first initialized, on the first
     * getInstance call, and the JVM makes class initialization thread-safe.
     */
    static final class Holder {
        static final CatalogCache INSTANCE = new CatalogCache();
    }

    public static CatalogCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns null for an empty id or URL without touching disk, and also null when
     * readCatalogFile finds no readable file.
     */
    public final synchronized ROChapterCatalog getCatalog(String bookId, String catalogUrl) {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(catalogUrl)) {
            return null;
        }
        return readCatalogFile(bookId, catalogUrl);
    }

    public final synchronized void saveCatalog(ROChapterCatalog catalog) {
        saveCatalogIfValid(catalog);
    }

    /**
     * A null catalog, or one whose own bookId or catalogUrl is empty, is dropped silently. Only
     * bookId goes into the file name, so two catalogs of one book overwrite each other.
     */
    private synchronized void saveCatalogIfValid(ROChapterCatalog catalog) {
        if (catalog != null) {
            String bookId = catalog.getBookId();
            String catalogUrl = catalog.getCatalogUrl();
            if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(catalogUrl)) {
                writeCatalogFile(bookId, catalog);
            }
        }
    }

    /**
     * Directory plus bookId plus ".dat", so bookId "123" maps to "<cache dir>/123.dat".
     */
    private static String buildCachePath(String bookId) {
        return new StringBuffer(com.qd.smreaderlib.util.b.StoragePaths.resolveFilePath("/temp/CatalogCache1/", 20971520L)).append(bookId).append(".dat").toString();
    }

    private synchronized void writeCatalogFile(String bookId, ROChapterCatalog catalog) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        // Start time, used only by the elapsed-time log in the finally block.
        long currentTimeMillis = System.currentTimeMillis();
        String cachePath = buildCachePath(bookId);
        try {
            // FileOutputStream truncates an existing file, so each save replaces the earlier
            // catalog of that book.
            fileOutputStream = new FileOutputStream(new File(cachePath));
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(catalog);
            // The file stream is closed first below, so buffered object data must be written out now.
            objectOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Logged at error level under tag TIME after every attempt, whether it succeeded or
            // failed.
            Log.e("TIME", "#### saveCatalog spend time = " + (System.currentTimeMillis() - currentTimeMillis));
        }
    }

    private synchronized ROChapterCatalog readCatalogFile(String bookId, String catalogUrl) {
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        long currentTimeMillis = System.currentTimeMillis();
        File file = new File(buildCachePath(bookId));
        // If the bookId-only file is absent, the code tries a second name with the decoded catalog
        // URL inserted before ".dat". If that file is also missing, FileInputStream throws and the
        // method returns null.
        File cacheFile = !file.exists() ? new File(new StringBuffer(com.qd.smreaderlib.util.b.StoragePaths.resolveFilePath("/temp/CatalogCache1/", 20971520L)).append(bookId).append(AppUtils.urlDecodeCustom(catalogUrl)).append(".dat").toString()) : file;
        try {
            fileInputStream = new FileInputStream(cacheFile);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // A stored object of another class throws ClassCastException, which the catch below
            // turns into null.
            return (ROChapterCatalog) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after either return, closing both streams and logging
            // the read time.
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.e("TIME", "#### loadCatalog spend time = " + (System.currentTimeMillis() - currentTimeMillis));
        }
    }
}
