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

    static final class Holder {
        static final CatalogCache INSTANCE = new CatalogCache();
    }

    public static CatalogCache getInstance() {
        return Holder.INSTANCE;
    }

    public final synchronized ROChapterCatalog getCatalog(String str, String str2) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return null;
        }
        return readCatalogFile(str, str2);
    }

    public final synchronized void saveCatalog(ROChapterCatalog rOChapterCatalog) {
        saveCatalogIfValid(rOChapterCatalog);
    }

    private synchronized void saveCatalogIfValid(ROChapterCatalog rOChapterCatalog) {
        if (rOChapterCatalog != null) {
            String N = rOChapterCatalog.getBookId();
            String O = rOChapterCatalog.getCatalogUrl();
            if (!TextUtils.isEmpty(N) && !TextUtils.isEmpty(O)) {
                writeCatalogFile(N, rOChapterCatalog);
            }
        }
    }

    private static String buildCachePath(String str) {
        return new StringBuffer(com.qd.smreaderlib.util.b.StoragePaths.resolveFilePath("/temp/CatalogCache1/", 20971520L)).append(str).append(".dat").toString();
    }

    private synchronized void writeCatalogFile(String str, ROChapterCatalog rOChapterCatalog) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        long currentTimeMillis = System.currentTimeMillis();
        String buildCachePath = buildCachePath(str);
        try {
            fileOutputStream = new FileOutputStream(new File(buildCachePath));
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(rOChapterCatalog);
            // The file stream is closed first below, so buffered object data must be written out now.
            objectOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            Log.e("TIME", "#### saveCatalog spend time = " + (System.currentTimeMillis() - currentTimeMillis));
        }
    }

    private synchronized ROChapterCatalog readCatalogFile(String str, String str2) {
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        long currentTimeMillis = System.currentTimeMillis();
        String buildCachePath = buildCachePath(str);
        File file = new File(buildCachePath);
        File cacheFile = !file.exists() ? new File(new StringBuffer(com.qd.smreaderlib.util.b.StoragePaths.resolveFilePath("/temp/CatalogCache1/", 20971520L)).append(str).append(AppUtils.urlDecodeCustom(str2)).append(".dat").toString()) : file;
        try {
            fileInputStream = new FileInputStream(cacheFile);
            objectInputStream = new ObjectInputStream(fileInputStream);
            ROChapterCatalog rOChapterCatalog = (ROChapterCatalog) objectInputStream.readObject();
            return rOChapterCatalog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            Log.e("TIME", "#### loadCatalog spend time = " + (System.currentTimeMillis() - currentTimeMillis));
        }
    }
}
