/*
 * Provides static file helpers for the reader. It reads and writes reading-setting scheme files as
 * key=value text built from SettingBean, copies and deletes files or directory trees with optional
 * filters and callbacks, lists and sizes trees, and reads streams and bytes. Scheme saving always
 * goes through buildSchemeText and then writeText, with StoragePaths turning a relative scheme
 * path into an absolute one. The recursive listers share the static listingEnabled flag: recursive
 * listFiles and listFilesExcluding set it true on entry, and disableListing clears it so
 * collectFiles and collectFilesExcluding return early in the middle of a walk. deleteWithCallback
 * likewise winds down once the public deletionCancelled flag is true.
 */
package com.qd.smreader.util.file;

import android.content.Context;
import android.text.TextUtils;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookshelf.BookShelfFileFilter;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.newreader.model.manager.CacheManager;
import com.qd.smreader.setting.SettingBean;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 文件相关工具类
 */
public final class FileUtil {
    /**
     * Checked at the start of every deleteWithCallback call, including recursive ones. Once it is
     * set true, each further call returns false without touching its path, so a running delete
     * stops. Nothing in this class sets it back to false.
     */
    public static boolean deletionCancelled = false;
    public static boolean enabled = true;

    public static String normalize(String path) {
        return TextUtils.isEmpty(path) ? path : path.replaceAll(
                "", "");
    }

    /**
     * Returns the text after the last occurrence of stuff by skipping one character past where it
     * starts. For example, path "a/b.txt" with "/" gives index 1 and result "b.txt". A null or
     * empty argument gives null. When stuff is absent (index -1) or found only at index 0, the
     * whole path comes back unchanged.
     */
    public static String substringAfter(String path, String stuff) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(stuff)) {
            return null;
        }
        int index = path.lastIndexOf(stuff);
        if (index > 0) {
            return path.substring(index + 1);
        } else {
            return path;
        }
    }

    /**
     * 根据方案名载入方案
     */
    public static void loadScheme(String schemeTitle) throws IOException {
        schemeTitle = "" + schemeTitle;
        // resolveExistingPath gives null when no saved scheme file is found. In that case the bean
        // keeps the values SettingBean.load returned, and only the write below happens.
        String path = StoragePaths.resolveExistingPath(schemeTitle + "/scheme.ini");
        SettingBean bean = SettingBean.load();
        if (path != null) {
            try {
                RandomAccessFile raFile = new RandomAccessFile(new File(path), "");
                // Lines are read by position, not by key, and each offset equals the length of the
                // key that buildSchemeText writes. "backgroundType=" is 15 characters, so offset
                // 15 leaves the mode digit. The second line is cut at 20 for
                // "backgroundImagePath=" or at 16 for "backgroundColor=". No line after the second
                // is read back.
                bean.setMode(Integer.parseInt(raFile.readLine().substring(
                        15)));

                if (bean.getMode() == 1) {
                    String s = raFile.readLine().substring(20);
                    bean.setBackgroundImagePath(s);
                } else {
                    bean.setBackgroundColor(Integer.parseInt(raFile.readLine()
                            .substring(16)));
                }
            } catch (Exception e) {
                // A read or parse failure, such as a missing line or a non-numeric value, is only
                // logged. Any values already set on the bean are still written out below.
                Logger.debug(e);
            }
        }
        // Whether or not a file was read, the scheme file at the resolved path is created if
        // needed and overwritten with the bean's current values plus a fresh createtime.
        String schemePath = StoragePaths.resolvePath(schemeTitle + "/scheme.ini");
        File file = new File(schemePath);
        File parentDir = file.getParentFile();
        // The directories must exist before createNewFile, which throws an IOException when the
        // parent is missing. That exception leaves this method.
        parentDir.mkdirs();
        if (!file.exists()) {
            file.createNewFile();
        }
        writeText(buildSchemeText(bean), file);
    }

    public static void saveScheme(String title) throws IOException {
        // Unlike loadScheme, this path sits under a SettingScheme folder, and the content always
        // comes from the stored SettingBean regardless of the title.
        String schemePath = StoragePaths.resolvePath("SettingScheme/" + title + "/scheme.ini");
        File file = new File(schemePath);
        File parentDir = file.getParentFile();
        parentDir.mkdirs();
        if (!file.exists()) {
            file.createNewFile();
        }
        writeText(buildSchemeText(SettingBean.load()), file);
    }

    /**
     * 写字符串到文件
     *
     * @param text 要写入的字符串，为空时不写入
     * @param file 目标文件
     */
    private static void writeText(String text, File file) {
        // buildSchemeText returns empty text for a null bean. In that case the target file is left
        // as it was instead of being truncated.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        BufferedOutputStream out = null;
        try {
            // FileOutputStream opened without append truncates the file, so the text replaces any
            // earlier content. getBytes uses the platform default charset.
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(text.getBytes());
            out.flush();
        } catch (Exception e) {
            // Write errors are logged, not thrown, so callers cannot tell whether the file was
            // written.
            Logger.error(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Logger.verbose(e);
                }
            }
        }

    }

    /**
     * 将指定目录下的所有的文件（夹）（包括子文件夹）拷贝到另一目录（限制文件类型）
     *
     * @param source：源文件或文件夹路径
     * @param dest：目标文件或文件夹路径
     * @param filter：文件过滤器
     */
    static public void copyFiltered(String source, String dest,
                                    BookShelfFileFilter filter) {
        // Each call handles one path. A file is copied when it passes the filter. A directory is
        // created at the destination, and each child name is handled by a recursive call with both
        // paths joined. Filtering therefore applies only to files, and subdirectories are created
        // even when nothing inside them passes.
        File src = new File(source);
        if (src.exists()) {
            File destination = new File(dest);
            // An existing destination file is never overwritten; the copy is skipped.
            if (destination.isFile() && destination.exists()) {
                return;
            }
            if (filter != null && src.isFile()) {
                // With a filter, only files whose type is NeedDisplay are copied. A null filter
                // lets every file through.
                if (filter.getFilterType(src) != BookShelfFileFilter.BookShelfFilterTypes.NeedDisplay) {
                    return;
                }
            }

            if (src.isFile()) {
                FileInputStream input = null;
                FileOutputStream output = null;
                try {
                    File destDir = destination.getParentFile();
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    // createNewFile returns false if the file already exists, so bytes are
                    // streamed only into a file this call has just created.
                    if (destination.createNewFile()) {
                        input = new FileInputStream(src);
                        output = new FileOutputStream(destination);
                        int length = 0;
                        // Data is copied in 8 KB chunks. Only the length bytes actually read are
                        // written, so the last partial chunk adds no padding.
                        byte[] buffer = new byte[8192];
                        while ((length = input.read(buffer)) != -1) {
                            output.write(buffer, 0, length);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e);
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception e) {
                            Logger.verbose(e);
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception e) {
                            Logger.verbose(e);
                        }
                    }
                }
            } else if (src.isDirectory()) {
                if (!destination.exists()) {
                    // mkdir makes only one level. Files further down still get their full parent
                    // chain from mkdirs in the file branch.
                    destination.mkdir();
                }
                String contents[] = src.list();
                for (int i = 0; i < contents.length; i++) {
                    String newSrc = source + File.separator + contents[i];
                    String newDest = dest + File.separator + contents[i];
                    copyFiltered(newSrc, newDest, filter);
                }
            }
        }
    }

    public static void copyFiles(String source, String dest) {
        // Runs the same walk with no filter, copying every file not already present at the
        // destination.
        copyFiltered(source, dest, null);
    }

    /**
     * 复制资源文件到指定路径
     */
    public static void copyAsset(Context context, String assetName,
                                 String dstFilePath) throws IOException {
        AppUtils.copyAssetToFile(context, assetName, dstFilePath);
    }

    // 拼写bean 设置的字符串
    private static String buildSchemeText(SettingBean bean) {
        // Writes one key=value pair per line in a fixed order. loadScheme depends on the first
        // line being backgroundType and the second being backgroundImagePath or backgroundColor.
        // Mode 1 is written as 1 and every other mode as 2, so a bean with mode 3 reads back as
        // mode 2.
        StringBuffer buff = new StringBuffer();
        if (bean != null) {
            buff.append("backgroundType=");
            if (bean.getMode() == 1) {
                buff.append(1);
                buff.append("\n");
                buff.append("backgroundImagePath=");
                buff.append(bean.getBackgroundImagePath());
                buff.append("\n");
            } else {
                buff.append(2);
                buff.append("\n");
                buff.append("backgroundColor=");
                buff.append(bean.getBackgroundColor());
                buff.append("\n");
            }
            buff.append("textColor=");
            buff.append(bean.getTextColor());
            buff.append("\n");

            buff.append("textSize=");
            buff.append(bean.getTextSize());
            buff.append("\n");
            buff.append("styleIndex=");
            buff.append(bean.getStyleIndex());
            buff.append("\n");
            buff.append("hSpacing=");
            buff.append(bean.getHSpacing());
            buff.append("\n");
            buff.append("vSpacing=");
            buff.append(bean.getVSpacing());
            buff.append("\n");
            buff.append("boldFlag=");
            buff.append(bean.getBoldFlag());
            buff.append("\n");
            buff.append("underLineFlag=");
            buff.append(bean.getUnderLineFlag());
            buff.append("\n");
            buff.append("italicFlag=");
            buff.append(bean.getItalicFlag());
            buff.append("\n");
            buff.append("createtime=");
            // createtime is the time of writing, so every save changes the file even when the
            // settings are unchanged.
            buff.append(System.currentTimeMillis());
            buff.append("\n");

            buff.append("pointX=");
            // getTouchPoints and getPageEdgeSize must each hold at least two entries, otherwise an
            // ArrayIndexOutOfBoundsException escapes.
            buff.append(bean.getTouchPoints()[0].x);
            buff.append("\n");
            buff.append("pointY=");
            buff.append(bean.getTouchPoints()[0].y);
            buff.append("\n");
            buff.append("secendPointX=");
            buff.append(bean.getTouchPoints()[1].x);
            buff.append("\n");
            buff.append("secendPointY=");
            buff.append(bean.getTouchPoints()[1].y);
            buff.append("\n");
            buff.append("tansPercent=");
            buff.append(bean.getPageEdgeSize()[0]);
            buff.append("\n");
            buff.append("secendTansPercent=");
            // The last pair has no trailing newline.
            buff.append(bean.getPageEdgeSize()[1]);
        }
        return buff.toString();
    }

    /**
     * 生成并保存方案文件
     */
    public static void saveSchemes(SettingBean[] schemes) {
        // Runs from the last index to the first, and existing files are never overwritten. If two
        // beans share a title, the one later in the array creates the file and the earlier one is
        // skipped.
        for (int i = schemes.length - 1; i >= 0; i--) {
            saveSchemeIfMissing(schemes[i]);
        }
    }

    /**
     * Synchronized on the class, so two threads cannot both find the same scheme missing and write
     * it at the same time.
     */
    synchronized private static void saveSchemeIfMissing(SettingBean scheme) {
        if (scheme != null) {
            String title = "" + scheme.getTitle();
            // Writes only when no scheme file exists yet, so an existing scheme on disk is kept as
            // it is.
            if (StoragePaths.resolveExistingPath(title + "/scheme.ini") == null) {
                String schemePath = StoragePaths.resolvePath(title + "/scheme.ini");
                File schemeFile = new File(schemePath);
                File parentDir = schemeFile.getParentFile();
                parentDir.mkdirs();
                writeText(buildSchemeText(scheme), schemeFile);
            }
        }
    }

    /**
     * Deletes depth-first: children go before their directory, so the directory is empty when its
     * own delete runs. Before each delete, the cache for the absolute path is cleared and the
     * bookshelf record is removed. The result reflects only the given path. A child that cannot be
     * removed leaves its directory non-empty, so the directory's delete returns false. A path that
     * is neither a file nor a directory returns false after the cache is cleared.
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        boolean deleted = false;
        CacheManager.getInstance().getCache(file.getAbsolutePath()).clear();
        if (file.isFile()) {
            BookShelfPathUtils.removeFileRecord(
                    ApplicationInit.appContext, file);
            deleted = file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            BookShelfPathUtils.removeFileRecord(
                    ApplicationInit.appContext, file);
            deleted = file.delete();
        }
        return deleted;
    }

    /**
     * 删除匹配指定文件过滤器的文件或目录。 其中目录通过递归处理, 只有在目录下没有匹配的文件且目录本身匹配的情况下目录才会被删除。
     *
     * @param file   要删除的文件路径。
     * @param filter 文件过滤器。
     * @return 最后一次删除操作是否成功。
     */
    static public boolean deleteFiltered(File file, FileFilter filter) {
        boolean deleted = false;
        // 如果文件对象无效，直接返回未删除。
        if (file == null) {
            return deleted;
        }
        // 如果是文件夹，通过递归删除。
        if (file.isDirectory()) {
            // 使用过滤器过滤下面所有文件。
            File[] files = file.listFiles(filter);
            if ((files == null) || (files.length <= 0)) {
                // 如果过滤后没有文件，判断文件夹是否匹配，
                // 若匹配则尝试删除文件夹，若成功，则标记为删除成功。
                if (filter.accept(file)) {
                    deleted = file.delete();
                }

            } else {
                // 继续删除所有过滤后文件。
                for (File another : files) {
                    // Holds only the result of the last child processed. For example, if a.txt is
                    // deleted and then b.txt fails, the result is false even though a.txt is gone.
                    // A directory that had matches is not removed in this call; a later call
                    // deletes it once it is empty and itself matches.
                    deleted = deleteFiltered(another, filter);
                }
            }
        } else if (file.isFile() && filter.accept(file)) {
            // 如果是文件，且文件匹配过滤器，则删除文件。
            deleted = file.delete();
        }
        return deleted;
    }

    /**
     * In recursive mode, only files are returned: directories are walked, not added, and the
     * filter also decides which subdirectories are entered. Non-recursive mode returns the direct
     * children, files and directories alike. The result is never null.
     */
    static public File[] listFiles(File path, FileFilter filter,
                                   boolean isRecursive) {
        // 如果路径为空或不存在，返回长度为0的数组。
        File[] result;
        if ((path == null) || !path.exists()) {
            result = new File[0];
        } else { // 如果文件路径不空，且存在
            // 如果需要通过递归方式获取下面所有的文件
            if (isRecursive) {
                // Resetting the shared flag keeps an earlier disableListing from cutting this walk
                // short. A disableListing call during the walk makes it return what was collected
                // so far.
                listingEnabled = true; // 设置标记，表明正在查找中
                // 通过递归去所有过滤后的文件，存于列表中并返回。
                List<File> fileList = new ArrayList<File>();
                collectFiles(fileList, path, filter);
                result = new File[fileList.size()];
                fileList.toArray(result);
            } else {
                // 如果不需要递归，过滤器无效时获取所有文件，否则获取匹配过滤的文件
                if (filter == null) {
                    result = path.listFiles();
                } else {
                    result = path.listFiles(filter);
                }
            }
        }
        // 如果最终获取到的是空，修正为空数组
        if (result == null) {
            result = new File[0];
        }
        return result;
    }

    /**
     * Works like recursive listFiles but stops descending at excluded paths. Such a path,
     * directory or not, is added to the result as an entry of its own.
     */
    public static File[] listFilesExcluding(File path, FileFilter filter,
                                            String[] excluded) {
        File[] result;
        if (!path.exists()) {
            result = new File[0];
        } else {
            listingEnabled = true;
            List<File> fileList = new ArrayList<File>();
            collectFilesExcluding(fileList, path, filter, excluded);
            result = new File[fileList.size()];
            fileList.toArray(result);
        }
        return result;
    }

    /**
     * The start path is not filtered, so a plain file given as the start is always returned. Only
     * children are passed through the filter. A directory whose filtered listing is null or empty
     * adds nothing.
     */
    private static void collectFiles(List<File> list, File file,
                                     FileFilter filter) {
        File[] subFiles;
        if ((file == null) || !listingEnabled) {
            return;
        }
        if (file.isDirectory()) {
            if (filter == null) {
                subFiles = file.listFiles();
            } else {
                subFiles = file.listFiles(filter);
            }
            if ((subFiles != null) && (subFiles.length > 0)) {
                for (File subFile : subFiles) {
                    collectFiles(list, subFile, filter);
                }
            }
        } else {
            list.add(file);
        }
    }

    /**
     * Shared by every recursive listing. A walk stops as soon as this is false.
     */
    private static boolean listingEnabled = true;

    private static void collectFilesExcluding(List<File> list, File file,
                                              FileFilter filter, String[] subFolders) {
        if ((file == null) || !listingEnabled) {
            return;
        }
        boolean hasSpare = true;
        for (int i = 0; i < subFolders.length; i++) {
            // Compares prefixes after lowercasing both sides. Excluding "Books" therefore also
            // matches "books" and any sibling that starts with that text, such as "BooksOld".
            if (file.getAbsolutePath()
                    .toLowerCase(Locale.getDefault())
                    .startsWith(
                            (StoragePaths.getOrCreateRootDir() + "/" + subFolders[i])
                                    .toLowerCase(Locale.getDefault()))) {
                hasSpare = false;
                break;
            }
        }
        File[] subFiles;
        // Any excluded path, even a directory, falls to the else branch and is listed as a single
        // entry instead of being walked.
        if (file.isDirectory() && hasSpare) {
            if (filter == null) {
                subFiles = file.listFiles();
            } else {
                subFiles = file.listFiles(filter);
            }
            if ((subFiles != null) && (subFiles.length > 0)) {
                for (File subFile : subFiles) {
                    collectFilesExcluding(list, subFile, filter, subFolders);
                }
            }
        } else {
            list.add(file);
        }
    }

    /**
     * 停止当前的递归文件查找。
     */
    static public void disableListing() {
        listingEnabled = false;
    }

    /**
     * 得到当前递归文件查找是否有效。
     *
     * @return 见 {@link #disableListing()}
     */
    static public boolean isListingEnabled() {
        return listingEnabled;
    }

    /**
     * 计算文件或目录下所有匹配过滤器的文件大小
     *
     * @return 文件大小
     */
    static public long calculateSize(File file, FileFilter fileFilter) {
        // A directory is entered only if it passes the filter, and each child is tested again. The
        // total is therefore the summed length of accepted files reachable through accepted
        // directories; accepted files of 100 and 200 bytes give 300. A non-null file needs a
        // non-null fileFilter.
        long totalLength = 0;
        // 计算fileOrDir以及下面所有文件的大小。
        if (file != null) {
            if (file.isFile() && fileFilter.accept(file)) {
                totalLength += file.length();
            }
            if (file.isDirectory() && fileFilter.accept(file)) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        totalLength += calculateSize(files[i], fileFilter);
                    }
                }
            }
        }
        return totalLength;
    }

    public static String formatSize(long size) {
        String sizeText;
        // The thresholds are 1 << 20 = 1048576 bytes and 1 << 30 = 1073741824 bytes. Sizes below
        // the first are divided by 1024, so 524288 bytes passes 512.0 to the format.
        if (size < 1 << 20) { // 1 << 20表示1MB
            sizeText = String.format(Locale.getDefault(), "", size / 1024f);
        } else if (size < 1 << 30) { // 1 << 30表示1GB
            sizeText = String.format(Locale.getDefault(), "", size / 1048576f);
        } else {
            sizeText = String.format(Locale.getDefault(), "", size / 1073741824f);
        }
        return sizeText;

    }

    /**
     * Before deleting, each accepted entry is renamed to its path plus the current millis. A
     * successful delete reports the length captured before renaming through onDeleted; onFinish is
     * not called here. For a directory, children are handled first. The directory then reports its
     * own File.length, not the sum of its children. The return value covers only the given path.
     */
    public static boolean deleteWithCallback(File fileOrDir, FileFilter filter,
                                             FileDeleteListener deleteListener) {
        boolean result = false;
        if (!deletionCancelled && fileOrDir.exists()) {
            if (fileOrDir.isFile() && filter.accept(fileOrDir)) {
                long length = fileOrDir.length();
                File toBeDeleted = new File(fileOrDir.getAbsolutePath() + System.currentTimeMillis());
                // The rename result is not checked. If the rename fails, the renamed path does not
                // exist, its delete returns false, and the file stays under its old name.
                fileOrDir.renameTo(toBeDeleted); // 先改名为特殊文件再删除
                result = toBeDeleted.delete();
                // 如果删除成功，并有回调，则调用。
                if (result) {
                    if (deleteListener != null) {
                        fileOrDir.getAbsolutePath();
                        deleteListener
                                .onDeleted(length);
                    }
                }
            } else if (fileOrDir.isDirectory() && filter.accept(fileOrDir)) {
                File[] files = fileOrDir.listFiles(); // 创建文件列表。
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteWithCallback(files[i], filter, deleteListener);
                    }
                }
                long length = fileOrDir.length();
                File toBeDeleted = new File(fileOrDir.getAbsolutePath() + System.currentTimeMillis());
                fileOrDir.renameTo(toBeDeleted); // 先改名为特殊文件再删除
                result = toBeDeleted.delete();
                if (!result) {
                    // Only the directory branch renames back. When, for example, a child could not
                    // be removed, the directory keeps its original name.
                    toBeDeleted.renameTo(fileOrDir); // 如果删除失败，改名回来
                }
                // 如果删除成功，并有回调，则调用。
                if (result) {
                    if (deleteListener != null) {
                        fileOrDir.getAbsolutePath();
                        deleteListener
                                .onDeleted(length);
                    }
                }
            }

        }
        return result;
    }

    /**
     * Receives updates from deleteWithCallback. onDeleted gets the byte length of each removed
     * entry. onFinish is declared here but is not invoked in this class.
     */
    public static interface FileDeleteListener {
        void onDeleted(long totalSize);

        void onFinish();
    }

    /**
     * 列出目录下的所有文件和文件夹（包括子目录中的）
     *
     * @param file       起始文件或目录
     * @param fileFilter 文件过滤器
     */
    static public LinkedList<File> listAllFiles(File file,
                                                FileFilter fileFilter) {
        // Walks breadth-first, using a queue of directories. A start directory is not itself in
        // the result. Each accepted, existing file and directory below it is added, and accepted
        // directories are queued to be listed in turn. The method returns null when the start
        // fails the filter, does not exist, or cannot be listed. A start that is a plain file
        // gives a one-element list.
        LinkedList<File> results = new LinkedList<File>();
        LinkedList<File> listOfDirectories = new LinkedList<File>();
        if (!(fileFilter.accept(file) && file.exists())) {
            return null;
        }
        if (file.isFile()) {
            results.add(file);
            return results;
        }
        if (!file.isDirectory()) {
            return results;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            if (!(fileFilter.accept(files[i]) && files[i].exists())) {
                continue;
            }
            if (files[i].isFile()) {
                results.add(files[i]);
            }
            if (files[i].isDirectory()) {
                results.add(files[i]);
                listOfDirectories.add(files[i]);
            }
        }
        while (!listOfDirectories.isEmpty()) {
            File folder = listOfDirectories.removeFirst();
            // Entries are checked again when dequeued, so one removed since it was queued is
            // skipped. One that is now a file is added as a file.
            if (!(fileFilter.accept(folder) && folder.exists())) {
                continue;
            }
            if (folder.isFile()) {
                results.add(folder);
            }
            if (folder.isDirectory()) {
                files = folder.listFiles();
                if (files == null) {
                    continue;
                }
                for (int i = 0; i < files.length; i++) {
                    if (!(fileFilter.accept(files[i]) && files[i].exists())) {
                        continue;
                    }
                    if (files[i].isFile()) {
                        results.add(files[i]);
                    }
                    if (files[i].isDirectory()) {
                        results.add(files[i]);
                        listOfDirectories.add(files[i]);
                    }
                }
            }
        }
        return results;
    }

    /**
     * @param file
     * @return 文件的完整byte数组 方法将文件流放进了byte[]
     */
    public static byte[] readBytes(File file) {
        // The buffer is sized from File.length cast to int and filled by a single read call. The
        // buffer is allocated before the stream opens, so if opening fails, the full-size buffer
        // of zeros is returned. Null comes back only if the failure happens before allocation.
        byte[] buffer = null;
        try {
            long length = file.length();
            buffer = new byte[(int) length];
            InputStream ios = new FileInputStream(file);
            ios.read(buffer);
            ios.close();
        } catch (Exception e) {
            Logger.debug(e);
        }
        return buffer;
    }

    // 写入内容到文件（先删除已有文件）
    public static void appendToFile(String content, String destFile) {
        // The writer opens in append mode, but an existing file is deleted first, so the content
        // replaces the old text. For a new file, the parent directories are created.
        if (TextUtils.isEmpty(destFile)) {
            return;
        }
        File ver = new File(destFile);
        if (ver.exists()) {
            ver.delete();
        } else {
            ver.getParentFile().mkdirs();
        }
        FileWriter out = null;
        try {
            out = new FileWriter(ver, true);
            out.write(content);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab". It uses the platform default
     * charset and closes the given stream after reading it fully.
     */
    public static String readAll(InputStream is) throws IOException {
        String text = "";
        if (is != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            is.close();
            text = builder.toString();
        }
        return text;
    }
}
