/*
 * Maps chapters to relative storage paths under "download/<book name>/", with "vip/" added for VIP
 * chapters. It also finds which local variant of a chapter file exists and unpacks the first image
 * of a chapter zip. getChapterDir caches directory strings per name, id and VIP flag in an
 * unsynchronized map, and buildChapterPath appends the chapter name with the archive suffix.
 * Existence checks go through StoragePaths.resolvePath, and path segments equal to ".." are
 * rewritten to "__" before joining.
 */
package com.qd.smreader.newreader.model.manager;

import android.text.TextUtils;

import com.qd.smreader.browser.compressfile.ZipCompressFile;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StorageInfo;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ChapterFileManager {
    private static ChapterFileManager instance;

    /**
     * Key is "catalogName,bookId,isVip" built from the raw catalog name; entries are never
     * removed.
     */
    private Map<String, String> pathCache = new HashMap();

    private ChapterFileManager() {
    }

    public static ChapterFileManager getInstance() {
        if (instance == null) {
            synchronized (ChapterFileManager.class) {
                if (instance == null) {
                    instance = new ChapterFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * For a ".zip" path, returns the ".txt" sibling if it exists, else the ".gif" sibling, and
     * never the zip itself; any other path is returned only if it exists. Returns null when
     * nothing matches. Example: "download/a/1.zip" gives "download/a/1.txt" when that file exists.
     * replace rewrites every ".zip" occurrence in the path, not only the suffix.
     */
    public static String resolveCachedFile(String path) {
        String result = null;

        if (path.endsWith(".zip")) {
            String txtName = path.replace(".zip", ".txt");
            if (new File(StoragePaths.resolvePath(txtName)).exists()) {
                result = txtName;
            } else {
                String gifName = path.replace(".zip", ".gif");
                if (new File(StoragePaths.resolvePath(gifName)).exists()) {
                    result = gifName;
                }
            }
        } else {
            if (new File(StoragePaths.resolvePath(path)).exists()) {
                result = path;
            }
        }

        return result;
    }

    public final String buildChapterPath(ROBookChapter chapter) {
        String path = getChapterDir(chapter.getBookName(), chapter.getBookId(), chapter.isVip());
        String title = chapter.getChapterName();
        if (!TextUtils.isEmpty(title)) {
            // gif使用原名
            String ext = title.endsWith(".gif") ? "" : ROBookChapter.getArchiveSuffix();
            title = stripParentRefs(title) + ext;
        }
        return path + title;
    }

    /**
     * An empty catalog name falls back to the book id; the name is URL-decoded and cleared of ".."
     * segments before use. Example: name "a", id "7", VIP true gives "download/a/vip/" with
     * Android's '/' separator. An empty cached value is treated as a miss and rebuilt.
     */
    public final String getChapterDir(String catalogName, String bookId, boolean isVipChapter) {
        String key = catalogName + "," + bookId + "," + isVipChapter;
        String dir = pathCache.get(key);
        if (TextUtils.isEmpty(dir)) {
            if (TextUtils.isEmpty(catalogName)) {
                catalogName = bookId;
            }

            dir = "download/" + stripParentRefs(AppUtils.urlDecodeCustom(catalogName)) + File.separator;
            if (isVipChapter) {
                dir += "vip" + File.separator;
            }

            pathCache.put(key, dir);
        }

        return dir;
    }

    /**
     * Replaces a ".." segment bounded by the string start or end, '/' or '\\' with "__", keeping
     * the leading separator. Example: "a/../b" becomes "a/__/b", while "..x" is unchanged. Null
     * stays null.
     */
    private static String stripParentRefs(String name) {
        return name == null ? null : name.replaceAll("(^|[/\\\\])\\.\\.(?=[/\\\\]|$)", "$1__");
    }

    public final String getChapterDirOf(ROBookChapter chapter) {
        return getChapterDir(chapter.getBookName(), chapter.getBookId(), chapter.isVip());
    }

    // 若本地有该章节文件，则返回其路径，否则返回null
    public final String getExistingChapterPath(ROBookChapter chapter) {
        return chapter != null ? resolveCachedFile(buildChapterPath(chapter)) : null;
    }

    /**
     * Returns the expected path whether or not a file exists there.
     */
    public final String getChapterPath(ROBookChapter chapter) {
        return buildChapterPath(chapter);
    }

    /**
     * Packs volume and index into one number. Example: volume 3, index 12 gives 20012. Indexes of
     * 10000 or more overlap the next volume's keys.
     */
    public static int computeChapterKey(int index, int volume) {
        return (volume - 1) * 10000 + index;
    }

    /**
     * Paths not ending in ".zip" are returned unchanged, and a zip that does not exist gives null.
     * Otherwise the zip at the primary or fallback storage path is opened, its first entry is
     * extracted into the same directory, and the path returned by extractFirstTo is passed back.
     * The output is named newPrefix plus the first image entry's extension, except that GIF output
     * takes the zip's own name with ".gif".
     */
    public static String decompressChapter(String chapterPath, String newPrefix) {
        if (chapterPath.endsWith(".zip")) {
            String realPath = null;
            if (chapterPath.endsWith(".zip")) {
                if (new File(StoragePaths.resolvePath(chapterPath)).exists()) {
                    realPath = chapterPath;
                }
            }

            if (realPath == null) {
                return null;
            }

            StorageInfo storageInfo = StoragePaths.findFile(AppUtils.urlDecodeCustom(chapterPath), 0L);
            String originPath = storageInfo.primaryExists ? storageInfo.primaryPath : storageInfo.fallbackPath;

            ZipCompressFile zipCompressFile = new ZipCompressFile(originPath);

            String newDecodedImgNamePath;
            try {
                // 图片的压缩包默认第一个为真实显示图
                String imgEntry = zipCompressFile.getImageEntries().get(0);
                // The extension runs from the first '.' of the entry name. Example: prefix "c5",
                // entry "img.png", zip "/s/d/1.zip" gives "/s/d/c5.png".
                String newDecodedImgName = newPrefix + imgEntry.substring(imgEntry.indexOf("."));
                newDecodedImgNamePath = originPath.substring(0, originPath.lastIndexOf
                        ("/")) + "/" + newDecodedImgName;
            } catch (Exception e) {
                Logger.error("deCompressZip error @@@@@@@@@");
                zipCompressFile.close();
                return null;
            }

            chapterPath = zipCompressFile.extractFirstTo(newDecodedImgNamePath.endsWith(".gif")
                    ? originPath.replace(".zip", ".gif") : newDecodedImgNamePath, true);
            zipCompressFile.close();
        }

        return chapterPath;
    }
}
