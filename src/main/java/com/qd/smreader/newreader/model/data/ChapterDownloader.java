package com.qd.smreader.newreader.model.data;

import com.qd.http.okhttp.OkHttpHelper;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.b.StoragePaths;

import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Downloads a chapter into the chapter cache: its text goes to the ".txt" beside the chapter's
 * archive path, where ChapterFileManager finds cached chapters.
 */
public final class ChapterDownloader {
    private static ChapterDownloader instance;

    /** Keys of the chapters being downloaded now. */
    private final Set<String> running = ConcurrentHashMap.newKeySet();

    private ChapterDownloader() {
    }

    public static synchronized ChapterDownloader getInstance() {
        if (instance == null) {
            instance = new ChapterDownloader();
        }
        return instance;
    }

    /** The cached text's path once downloaded; an error when the download fails. */
    public Single<String> download(final String url, final ROBookChapter chapter, final String chapterKey) {
        return Single.fromCallable(() -> {
            running.add(chapterKey);
            try {
                String target = StoragePaths.resolvePath(ChapterFileManager.getInstance().buildChapterPath(chapter)
                        .replace(".zip", ".txt"));
                File file = OkHttpHelper.downloadFile(UrlUtils.appendDefaultParams(url), target + ".download");
                try {
                    if (file == null || !file.isFile() || file.length() == 0 || !unpackText(file, new File(target))) {
                        throw new IOException("chapter download failed: " + url);
                    }
                } finally {
                    if (file != null) {
                        file.delete();
                    }
                }
                return target;
            } finally {
                running.remove(chapterKey);
            }
        });
    }

    public boolean isDownloading(String chapterKey) {
        return chapterKey != null && running.contains(chapterKey);
    }

    /** The first entry of a chapter archive, or the downloaded file itself when it is plain text. */
    public static boolean unpackText(File download, File target) throws IOException {
        try (ZipFile zip = new ZipFile(download)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            if (!entries.hasMoreElements()) {
                return false;
            }
            try (InputStream in = zip.getInputStream(entries.nextElement());
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (ZipException notZip) {
            return download.renameTo(target);
        }
    }
}
