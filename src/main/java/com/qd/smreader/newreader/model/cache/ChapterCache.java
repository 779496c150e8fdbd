package com.qd.smreader.newreader.model.cache;

import com.qd.smreader.newreader.model.data.ChapterDownloader;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The chapter text cache: a chapter's archive path (as ChapterFileManager builds it), the text
 * cached beside it, and saving a downloaded archive as that text.
 */
public final class ChapterCache {
    private static ChapterCache instance;

    private ChapterCache() {
    }

    public static synchronized ChapterCache getInstance() {
        if (instance == null) {
            instance = new ChapterCache();
        }
        return instance;
    }

    /** Where the chapter's archive is downloaded to, relative to the storage root. */
    public String getCachePath(ROBookChapter chapter) {
        return ChapterFileManager.getInstance().buildChapterPath(chapter);
    }

    /** The cached text of the chapter archived at path, or null when none is cached. */
    public String getChapterText(String path) {
        String cached = ChapterFileManager.resolveCachedFile(path);
        if (cached == null || !cached.endsWith(".txt")) {
            return null;
        }
        try (InputStream in = new FileInputStream(StoragePaths.resolvePath(cached))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.debug(e);
            return null;
        }
    }

    /**
     * Saves the archive downloaded to path (titled title) as the chapter's cached text: its first
     * entry, or the file itself when it is plain text. False when there is nothing to save.
     */
    public boolean save(String path, String title) {
        File download = new File(StoragePaths.resolveFilePath(path, 0L));
        if (!download.isFile() || download.length() == 0) {
            Logger.debug("chapter not downloaded: " + title);
            return false;
        }
        File target = new File(download.getPath().replace(".zip", ".txt"));
        try {
            if (!ChapterDownloader.unpackText(download, target)) {
                return false;
            }
        } catch (IOException e) {
            Logger.debug(e);
            return false;
        }
        download.delete();
        return true;
    }
}
