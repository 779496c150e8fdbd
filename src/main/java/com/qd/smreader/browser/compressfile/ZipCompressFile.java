/*
 * Wraps one zip archive, opened once in the constructor with entry names decoded as GBK, and
 * copies its entries out to files. Each extraction walks the archive's entry enumeration to find
 * one entry by exact name, case-insensitive name or position, opens that entry's stream, and
 * copies the bytes either to a given path or to a temp path resolved by StoragePaths. The shared
 * zipFile field stays null when opening fails, so callers should check isOpen first, and close
 * ends all later reads. Several methods check entry names with isInside before writing. Two static
 * helpers build an Intent from the entry count and unzip the first media entry of an archive.
 */
package com.qd.smreader.browser.compressfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.browser.filebrowser.FileBrowser;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.newreader.utils.CloseUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.zip.ZipEntryFilter;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StorageInfo;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.qd.smreaderlib.util.crypto.ProgressReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * zip 压缩文件
 * 
 */
public final class ZipCompressFile extends CompressFile
{
    /**
     * Stays null when the constructor could not open the archive; every instance method
     * dereferences it.
     */
    private ZipFile zipFile = null;

    /**
     * 构造函数
     * 
     * @param filePath 压缩文件路径
     */
    public ZipCompressFile(String filePath)
    {
        super(filePath);

        // Failures are logged but not rethrown, so a bad path or corrupt archive still yields an
        // object whose isOpen returns false.
        try
        {
            Logger.debug("ZIPCompressFile Create zip file ");
            zipFile = new ZipFile(this.filePath, "gbk");
        }
        catch (Exception e)
        {
            Logger.error(e);
            Logger.debug("Zip Compress file is : " + this.filePath);
        }
    }

    /**
     * 判断文件是否成功打开
     * 
     * @return 文件是否成功打开
     */
    public boolean isOpen()
    {
        // False only when the constructor's ZipFile creation threw.
        return zipFile != null;
    }

    /**
     * 关闭压缩文件，之后不再读取
     */
    public void close()
    {
        // After this call the entry streams and enumerations of this instance can no longer be
        // read.
        CloseUtils.closeQuietly(zipFile);
    }

    /**
     * 把压缩文件中的指定文件复制到临时目录，目标文件已存在且不覆盖时直接返回目标路径
     * 
     * @param entryName 文件在压缩文件中，不带根路径的完整ZIP名称
     * @param override 是否覆盖
     * @return 拷贝成功，返回目标文件路径; 失败返回 null
     */
    @Override
    public synchronized String extractEntryToTemp(final String entryName, boolean override)
    {
        // This is the only synchronized method, so concurrent calls on one instance run one at a
        // time.
        InputStream is = null;
        FileOutputStream fos = null;
        try
        {
            Enumeration<ZipEntry> entries = zipFile.getEntries();
            ZipEntry entry = null;
            // If no name matches, the loop still leaves entry set to the last element, which is
            // why the name is compared again below.
            while (entries.hasMoreElements())
            {
                entry = entries.nextElement();
                String name = entry.getName();
                if (name != null && name.equals(entryName))
                {
                    break;
                }
            }
            // Rejects an empty archive (entry stays null) and a search that ended on a
            // non-matching last entry; TextUtils.equals also tolerates a null entry name.
            if (entry == null || !TextUtils.equals(entry.getName(), entryName))
            {
                return null;
            }
            // An entry name such as "../x.txt" canonicalizes outside the relative "temp" folder,
            // so the method returns null before any file is written.
            if (!isInside("temp", entryName))
            {
                return null;
            }
            is = zipFile.getInputStream(entry);
            // The entry's uncompressed size is passed as a size hint, so StoragePaths can pick a
            // storage location with enough room.
            String targetFile = StoragePaths.resolveFilePath("/temp/" + entryName, entry.getSize());
            File fel = new File(targetFile);
            // If the target already exists and override is false, the existing path is returned
            // without reading the entry; the opened stream is still closed in the finally block.
            if (!fel.exists())
            {
                fel.getParentFile().mkdirs();
            }
            else
            {
                if (!override)
                {
                    return targetFile;
                }
            }
            // Opening the stream truncates an existing file, so with override true the old content
            // is replaced entirely.
            fos = new FileOutputStream(targetFile);
            byte[] buf = new byte[1024];
            int bs = 0;
            while ((bs = is.read(buf)) != -1)
            {
                fos.write(buf, 0, bs);
            }
            return targetFile;
        }
        catch (Exception ex)
        {
            // Any failure, including a null zipFile, is logged and ends in the null return below.
            Logger.error(ex);
        }
        finally
        {
            CloseUtils.closeQuietly(fos);
            CloseUtils.closeQuietly(is);
        }
        return null;
    }

    /**
     * 获取图片、文本、HTML、字体及 so 类型的文件列表
     * 
     * @return 文件完整路径，出错时为 null
     */
    @Override
    public ArrayList<String> getImageEntries()
    {
        // A name is kept if it ends with any suffix from the five resource arrays; archive order
        // is preserved.
        ArrayList<String> imageList = new ArrayList<String>();
        try
        {
            Enumeration<?> entry = zipFile.getEntries();
            while (entry.hasMoreElements())
            {
                String nm = ((ZipEntry)entry.nextElement()).getName();
                if (AppUtils.hasSuffixInArray(nm, R.array.fileEndingImage) || AppUtils.hasSuffixInArray(nm, R.array.fileEndingText)
                        || AppUtils.hasSuffixInArray(nm, R.array.fileEndingHTML) || AppUtils.hasSuffixInArray(nm, R.array.fileEndingTTF)
                        || AppUtils.hasSuffixInArray(nm, R.array.fileEndingSO))
                {
                    imageList.add(nm);
                }
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
            // A failure mid-walk, such as a null zipFile, discards the partial list, so callers
            // see null rather than an incomplete list.
            imageList = null;
        }
        return imageList;
    }

    /**
     * 获取文件列表
     * 
     * @return 文件完整路径
     */
    @Override
    public ArrayList<String> getAllEntryNames()
    {
        // Names are added unfiltered, directory entries included, in archive order.
        ArrayList<String> list = new ArrayList<String>();
        try
        {
            Enumeration<?> entry = zipFile.getEntries();
            while (entry.hasMoreElements())
            {
                ZipEntry zipEntry = (ZipEntry)entry.nextElement();
                String nm = zipEntry.getName();
                list.add(nm);
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
            // As in getImageEntries, an error gives null rather than a partial list.
            list = null;
        }
        return list;
    }

    /**
     * 把压缩文件中的第一个文件解压到指定位置，结束后删除源压缩文件
     * 
     * @param targetFile 解压后保存文件
     * @param needProgress 是否更新状态栏进度
     * @return 解压后文件路径，失败返回 null
     */
    public String extractFirstTo(String targetFile, boolean needProgress)
    {
        InputStream is = null;
        FileOutputStream fos = null;
        boolean extracted = false;
        try
        {
            Enumeration<?> em = zipFile.getEntries();
            // Only the archive's first entry is read; on an empty archive nextElement throws,
            // which is caught and gives null.
            ZipEntry ze = (ZipEntry)em.nextElement();
            is = zipFile.getInputStream(ze);
            File fel = new File(targetFile);
            if (!fel.exists())
            {
                fel.getParentFile().mkdirs();
            }

            if (needProgress)
            {
                // Progress reporting is started before the output file is opened, and only when
                // needProgress is set.
                ProgressReporter.startProgress(fel);
            }

            byte[] buf = new byte[1024];

            fos = new FileOutputStream(targetFile);
            long filesize = ze.getSize();
            int currentSize = 0;
            int bs;
            while ((bs = is.read(buf)) != -1)
            {
                if (needProgress)
                {
                    // currentSize is the byte count written before this chunk; with full 1024-byte
                    // reads of a 3000-byte entry it is passed as 0, 1024, then 2048.
                    ProgressReporter.updateProgress(filesize, buf, 0, bs, currentSize);

                }
                currentSize += bs;
                fos.write(buf, 0, bs);
            }
            // Closing here, before extracted is set, means a failed flush or close counts as a
            // failed extraction and the source archive is kept.
            fos.close();
            extracted = true;
            return targetFile;
        }
        catch (Exception e)
        {
            Logger.error(e);
            return null;
        }
        finally
        {
            CloseUtils.closeQuietly(fos);
            CloseUtils.closeQuietly(is);
            // This runs on success and on failure alike, but the source archive is deleted only
            // after a successful extraction.
            File source = new File(filePath);
            if (extracted && source.exists())
            {
                source.delete();
            }
        }

    }

    /**
     * zip解压文件至临时目录
     * 
     * @param cacheFileName 临时目录下的目标文件名
     * @param index 文件索引位置
     * @return String zip内文件解压后宿位置
     */
    public String extractEntryByIndex(String cacheFileName, int index)
    {
        InputStream is = null;
        FileOutputStream fos = null;
        try
        {
            Enumeration<?> em = zipFile.getEntries();
            ZipEntry ze = null;
            // The loop reads index + 1 entries; with index 2 and only two entries, the third read
            // finds none and the method returns null.
            for (int i = 0; i <= index; i++)
            {
                if (em.hasMoreElements())
                {
                    ze = (ZipEntry)em.nextElement();
                }
                else
                {
                    return null;
                }
                if (i != index)
                {
                    continue;
                }
                break;
            }

            is = zipFile.getInputStream(ze);
            // The stream's available() value is passed to StoragePaths as the size hint instead of
            // the entry's declared size.
            StorageInfo info = StoragePaths.findFile("/temp/" + cacheFileName, is.available());
            String targetFile = null;
            if (info.spaceAvailable)
            {
                targetFile = info.getPath();
            }
            File fel = new File(targetFile);
            // mkdirs is called unconditionally; it does nothing when the folder already exists.
            fel.getParentFile().mkdirs();

            byte[] buf = new byte[1024];

            fos = new FileOutputStream(targetFile);

            int bs;
            while ((bs = is.read(buf)) != -1)
            {

                fos.write(buf, 0, bs);
            }

            return targetFile;
        }
        catch (Exception e)
        {
            Logger.error(e);
            return null;
        }
        finally
        {
            CloseUtils.closeQuietly(fos);
            CloseUtils.closeQuietly(is);
        }
    }

    /**
     * 获取ZIP文件列表
     * 
     * @param filter zip文件内容过滤器
     * @return ArrayList<ZipEntry> 通过过滤的zip文件列表
     */
    public ArrayList<ZipEntry> filterEntries(ZipEntryFilter filter)
    {
        // No try block here, so a null zipFile or a throwing filter propagates to the caller;
        // accepted entries keep archive order.
        Enumeration<?> em = zipFile.getEntries();
        ArrayList<ZipEntry> zeList = new ArrayList<ZipEntry>();
        while (em.hasMoreElements())
        {
            ZipEntry ze = (ZipEntry)em.nextElement();
            if (filter.accept(ze))
            {
                zeList.add(ze);
            }
        }
        return zeList;
    }

    /**
     * 解压压缩文件中指定的文件到指定路径中
     * 
     * @param fileName 要解压的文件的完整名称
     * @param targetFile 保存到的路径以及文件名
     * @return true 表示解压成功，false 表示没有找到要解压的文件
     * @throws IOException 解压失败
     */
    public boolean extractFile(String fileName, String targetFile) throws IOException
    {
        Enumeration<?> em = zipFile.getEntries();
        InputStream is = null;
        while (em.hasMoreElements())
        {
            ZipEntry ze = (ZipEntry)em.nextElement();
            // Matching is case-insensitive under the default locale, and the first matching entry
            // wins.
            String lowerName = ze.getName().toLowerCase(Locale.getDefault());
            if (lowerName.equals(fileName.toLowerCase(Locale.getDefault())))
            {
                is = zipFile.getInputStream(ze);
                break;
            }
        }
        if (is == null)
        {
            // False means no entry matched; nothing is created on disk in that case.
            return false;
        }
        // targetFile must contain '/', because the folder is taken as everything before its last
        // slash.
        String folder = targetFile.substring(0, targetFile.lastIndexOf('/'));
        new File(folder).mkdirs();

        FileOutputStream fos = new FileOutputStream(targetFile);

        // copyStream closes both streams, so nothing is left open here on success or failure.
        copyStream(is, fos);

        return true;
    }

    /**
     * 解压压缩文件中指定的文件到临时文件夹，没有找到文件时不做处理
     * 
     * @param fileName 要解压的文件的完整名称
     * @param targetFile 保存到的文件名
     * @throws IOException 解压失败
     */
    public void extractFileToTemp(String fileName, String targetFile) throws IOException
    {
        Enumeration<?> em = zipFile.getEntries();
        InputStream is = null;
        while (em.hasMoreElements())
        {
            ZipEntry ze = (ZipEntry)em.nextElement();
            String name2 = ze.getName().toLowerCase(Locale.getDefault());
            if (name2.equals(fileName.toLowerCase(Locale.getDefault())))
            {
                is = zipFile.getInputStream(ze);
                break;
            }
        }
        // Unlike extractFile, a missing entry is not reported; the method simply returns.
        if (is == null)
        {
            return;
        }
        StorageInfo info = StoragePaths.findFile("/temp/" + targetFile, is.available());
        String filePath = null;
        if (info.spaceAvailable)
        {
            filePath = info.getPath();
        }
        // The parameter is reused to hold the folder part of the resolved path so that folder can
        // be created.
        targetFile = filePath.substring(0, filePath.lastIndexOf('/'));
        new File(targetFile).mkdirs();

        FileOutputStream fos = new FileOutputStream(filePath);

        copyStream(is, fos);

        return;
    }

    /**
     * 解压压缩文件中指定索引到指定位置
     * 
     * @param targetFile 解压之后文件保存路径
     * @param index 文件在压缩包内的位置
     * @throws IOException 解压失败
     */
    public void extractIndexTo(String targetFile, int index) throws IOException
    {
        Enumeration<?> em = zipFile.getEntries();
        int count = 0;
        ZipEntry ze = null;
        InputStream is = null;
        // count tracks the position of the entry just read; index 0 selects the first entry.
        while (count <= index)
        {
            if (em.hasMoreElements())
            {
                ze = (ZipEntry)em.nextElement();
            }
            else
            {
                break;
            }
            if (count == index)
            {
                is = zipFile.getInputStream(ze);
                break;
            }
            count++;
        }
        // Also reached when the archive has fewer than index + 1 entries, so an out-of-range index
        // writes nothing.
        if (is == null)
        {
            return;
        }
        String folder = targetFile.substring(0, targetFile.lastIndexOf('/'));
        new File(folder).mkdirs();

        FileOutputStream fos = new FileOutputStream(targetFile);

        copyStream(is, fos);

        return;
    }

    /**
     * 解压压缩文件中指定索引到临时文件
     * 
     * @param targetFile 临时目录下的目标文件名
     * @param index 文件在压缩包内的位置
     * @throws IOException 解压失败
     */
    public void extractIndexToTemp(String targetFile, int index) throws IOException
    {
        Enumeration<?> em = zipFile.getEntries();
        int count = 0;
        ZipEntry ze = null;
        InputStream is = null;
        while (count <= index)
        {
            if (em.hasMoreElements())
            {
                ze = (ZipEntry)em.nextElement();
            }
            else
            {
                break;
            }
            if (count == index)
            {
                is = zipFile.getInputStream(ze);
                break;
            }
            count++;
        }
        if (is == null)
        {
            return;
        }
        // Same temp-path resolution as extractFileToTemp, but the entry is chosen by position
        // rather than by name.
        StorageInfo info = StoragePaths.findFile("/temp/" + targetFile, is.available());
        String filePath = null;
        if (info.spaceAvailable)
        {
            filePath = info.getPath();
        }
        targetFile = filePath.substring(0, filePath.lastIndexOf('/'));
        new File(targetFile).mkdirs();

        FileOutputStream fos = new FileOutputStream(filePath);

        copyStream(is, fos);

        return;
    }

    /**
     * 解压压缩文件的所有文件到指定根路径
     * 
     * @param path 解压的根路径
     * @throws IOException
     */
    public void extractAll(String path) throws IOException
    {
        // An empty or null root makes the call a no-op.
        if (TextUtils.isEmpty(path))
        {
            return;
        }

        Enumeration<?> em = zipFile.getEntries();
        while (em.hasMoreElements())
        {
            ZipEntry ze = (ZipEntry)em.nextElement();
            String filename = ze.getName();
            // Entries whose canonical path would leave the root, such as "../a.txt", are skipped
            // rather than failing the whole extraction.
            if (!isInside(path, filename))
            {
                continue;
            }
            // StoragePaths picks the final location from the root-relative path, using the entry's
            // size as a hint.
            String target = StoragePaths.findFile(path + File.separator + filename, ze.getSize()).getPath();

            File file = new File(target);
            if (ze.isDirectory())
            {
                // Directory entries produce only the folder and its timestamp; no stream is opened
                // for them.
                file.mkdirs();
                file.setLastModified(ze.getTime());
                continue;
            }
            else if (!file.getParentFile().exists())
            {
                file.getParentFile().mkdirs();
            }

            InputStream is = zipFile.getInputStream(ze);
            FileOutputStream fos = new FileOutputStream(file);

            copyStream(is, fos);
            // The timestamp is set after copyStream has closed the file, so the final write cannot
            // overwrite it.
            file.setLastModified(ze.getTime());
        }
    }

    /**
     * 从输入流读取数据写入输出流，完成后关闭两个流
     * 
     * @param is : 数据输入流
     * @param fos : 数据输出流
     * @throws IOException
     */
    private static boolean isInside(String base, String name) throws IOException
    {
        // Returns true when name resolves to base itself or to a path under it; both sides are
        // canonicalized so ".." segments and links are resolved first, and the separator check
        // stops "/a/bc" from counting as inside "/a/b".
        String basePath = new File(base).getCanonicalPath();
        String entryPath = new File(basePath, name).getCanonicalPath();
        return entryPath.equals(basePath) || entryPath.startsWith(basePath + File.separator);
    }

    /**
     * Both streams are closed once the copy ends, whether or not it succeeds. Callers hand
     * ownership of both streams to this method.
     */
    private static void copyStream(InputStream is, FileOutputStream fos) throws IOException
    {
        // Inside the try, close is called so that a close failure surfaces as an IOException; the
        // quiet closes in finally cover the error paths.
        byte[] buf = new byte[512];
        int bs = 0;
        try
        {
            while ((bs = is.read(buf)) != -1)
            {
                fos.write(buf, 0, bs);
            }
            fos.close();
        }
        finally
        {
            CloseUtils.closeQuietly(fos);
            CloseUtils.closeQuietly(is);
        }
    }

    /**
     * 根据ZIP文件中的条目数量构造打开文件的 Intent
     * 
     * @param context 上下文
     * @param filePath 文件路径
     * @param bundle bundle 参数
     * @return Intent 单个条目时打开阅读界面，多个条目时打开文件浏览，没有条目时为 null
     * @throws IOException 可能的IO异常
     */
    public static Intent buildOpenIntent(Context context, String filePath, Bundle bundle) throws IOException
    {
        // This opens its own ZipFile with the library's default name encoding, separate from any
        // instance, and closes it in the finally block even if counting fails.
        ZipFile zip = new ZipFile(filePath);
        int entryCount = 0;
        try
        {
            Enumeration<?> em = zip.getEntries();
            while (em.hasMoreElements())
            {
                entryCount++;
                em.nextElement();
            }
        }
        finally
        {
            zip.close();
        }
        Intent intent = null;
        // An archive with no entries yields null, so callers must handle a missing Intent.
        if (entryCount <= 0)
        {
            intent = null;
        }
        else if (entryCount == 1)
        {
            intent = new Intent(context, TextViewerActivity.class);
            // The given bundle is changed in place and must be non-null for the one-entry and
            // many-entry cases.
            bundle.putString("absolutePath", filePath);
            intent.putExtras(bundle);
        }
        else
        {
            intent = new Intent(context, FileBrowser.class);
            bundle.putString("Path", filePath);
            // Several entries open the file browser on the archive path instead of the reader.
            bundle.putBoolean("noBack", true);
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * 解压文件
     * 
     * @param souceFile 源文件或目录
     * @param desFolder 目标文件或目录
     * @param newName 文件名, 不包含扩展名
     * @return ResultMessage 解压结果
     */
    public static ResultMessage unzipFirst(String souceFile, String desFolder, String newName)
    {

        final int SUCCESS = 0;

        final int FAIL = -9;
        final int NO_ZIP_EXTENTION = -90;
        // The extension check is case-sensitive, so "book.ZIP" returns the -90 code without
        // opening anything.
        if (!souceFile.endsWith(".zip"))
        {
            return new ResultMessage(NO_ZIP_EXTENTION);
        }
        // If opening fails, getImageEntries returns null and the get(0) call below throws, which
        // ends in FAIL; an archive without matching entries fails the same way through an index
        // error.
        ZipCompressFile zip = new ZipCompressFile(souceFile);
        try
        {
            String prefix = null;
            if (TextUtils.isEmpty(desFolder))
            {
                // With no destination, output goes beside the source: "/sdcard/x/book.zip" gives
                // the prefix "/sdcard/x/".
                prefix = souceFile.substring(0, souceFile.lastIndexOf(File.separator)) + File.separator;

            }
            else
            {
                prefix = StoragePaths.resolvePath(desFolder) + (desFolder.endsWith(File.separator) ? "" : File.separator);
            }

            String file = null;
            if (TextUtils.isEmpty(newName))
            {
                file = zip.getImageEntries().get(0);
                // The entry's own name, which may include folders, is joined to prefix, so it is
                // checked against that folder first.
                if (!isInside(prefix, file))
                {
                    return new ResultMessage(FAIL);
                }
            }
            else
            {

                String suffix = zip.getImageEntries().get(0);
                // Only the extension is kept: for "a/b.txt" the suffix is ".txt", giving newName +
                // ".txt"; a name without a dot makes substring throw and the method return FAIL.
                suffix = suffix.substring(suffix.lastIndexOf("."));
                file = newName + suffix;
            }

            file = prefix + file;

            if (file.endsWith(".gif"))
            {
                // For a gif the computed name is replaced by the source path with ".zip" swapped,
                // so "/sdcard/x/book.zip" becomes "/sdcard/x/book.gif" and desFolder and newName
                // are ignored.
                file = souceFile.replace(".zip", ".gif");
            }
            // 仅当文件为.txt、位于download目录下且与杂志无关时更新解压进度.
            boolean isTxt = file.endsWith(".txt");
            boolean inDownload = file.indexOf(StoragePaths.getSubDir() + "/download/") != -1;
            boolean notMagazineOnline = file.indexOf(("magazineOnline")) == -1;
            boolean notMagazineAd = file.indexOf("magazineAd") == -1;

            boolean needDecompressProgress = isTxt && inDownload && notMagazineOnline && notMagazineAd;
            // extractFirstTo deletes the source archive only when extraction succeeds.
            if (TextUtils.isEmpty(zip.extractFirstTo(file, needDecompressProgress)))
            {
                return new ResultMessage(FAIL);
            }

            // Return data.
            return new ResultMessage(SUCCESS);
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        finally
        {
            // The archive is closed on every path, after extractFirstTo has possibly already
            // deleted the source file.
            zip.close();
        }

        // Reached only when an exception was caught above.
        return new ResultMessage(FAIL);
    }
}
