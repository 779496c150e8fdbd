/*
 * Manages plugin files. It builds download and install paths, copies a downloaded PDF parser
 * library into the app's lib folder, reports whether a plugin counts as installed, and loads
 * native libraries from that folder. It also shows plugin icons, which are cached per plugin type.
 * When the cache is stale or missing, the default icon is shown while PluginIconDownloader fetches
 * a new one and PluginIconHandler swaps it in.
 */
package com.qd.smreader.plugin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdPlugInData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.IOException;

public final class PluginUtils {

    /**
     * Both getPluginLibStatus and loadLibrary look up files here through System.mapLibraryName, so
     * on Android "pdfparser" becomes libpdfparser.so in this folder.
     */
    public static final String  libPath       = StoragePaths.dataDir + StoragePaths.getDataPath() + "/lib/";

    /**
     * PDFParser.so下载地址
     */
    private static String getPdfParserDownloadPath() {
        return StoragePaths.resolveFilePath("/download/" + System.mapLibraryName("pdfparser"), 1024L * 1024 * 20);
    }

    /**
     * 听书插件下载地址
     */
    public static String getListenPluginDownloadPath() {
        return StoragePaths.resolveFilePath("/download/听书插件.apk", 1024L * 1024 * 20);
    }

    /**
     * 安装PDFParser.so
     */
    public static void installPdfParser() {
        
        // This only copies the file; loadLibrary must still be called to use it, and
        // getPluginLibStatus reports 2 once the copy exists.
        String from = getPdfParserDownloadPath();
        String to = libPath + System.mapLibraryName("pdfparser");
        FileUtil.copyFiles(from, to);
    }

    /**
     * 获取lib的状态
     *
     * @param libname
     * @return 1代表下载完了但是没有安装，2代表下载完并且安装完了
     */
    public static int getPluginLibStatus(String libname) {
        
        // The installed copy is checked first, so 2 wins even while the downloaded file is still
        // present; the status 1 check uses the PDF parser download path whatever libname is
        // passed.
        File file = new File(libPath + System.mapLibraryName(libname));
        if (file.exists() && file.isFile()) {
            return 2;
        } else {
            File pdfParserFile = new File(getPdfParserDownloadPath());
            if (pdfParserFile.exists() && pdfParserFile.isFile()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 判断插件是否已经安装
     */
    public static boolean isPluginInstalled(NdPlugInData.PlugInData data) {
        boolean result = false;
        // Type 1 counts as installed when its library is in libPath, type 2 when its name equals
        // the current reader font name, and type 3 when an app with its package name is installed;
        // any other type gives false.
        int type = data.getType();
        switch (type) {
        case 1:
            result = getPluginLibStatus(data.getPackageName()) == 2;
            break;
        case 2:
            String ttftype = ReaderSettings.getInstance().getFontName();
            result = data.getName().equals(ttftype);
            break;
        case 3:
            result = AppUtils.isPackageInstalled(ApplicationInit.appContext, data.getPackageName());
            break;
        default:
            result = false;
            break;
        }
        return result;
    }

    /**
     * 加载插件的图标
     */
    public static void loadPluginIcon(NdPlugInData.PlugInData data, ImageView view) {
    	
        final int pluginType = data.getType();
        final String name = data.getName();
        
        // The cache path is "/temp", then a type folder, then the plugin name; e.g. a type 2
        // plugin named Song gives "/temp/font/Song.png", and unknown types go straight under
        // "/temp".
        StringBuffer buffer = new StringBuffer();
        buffer.append("/temp");
        switch (pluginType) {
            case 3:
                buffer.append("/listen");
                break;
            case 1:
                buffer.append("/pdf");
                break;
            case 2:
                buffer.append("/font");
                break;
            default:
                break;
        }
        buffer.append("/" + name + ".png");
        
        final String path = StoragePaths.resolveFilePath(buffer.toString(), 1024L * 1024 * 20);

        final File f = new File(path);
        Bitmap bitmap = null;
        // This mutable RGB_565 copy of the default icon is shown while no cached icon is usable,
        // and its width and height set the size every loaded icon is scaled to.
        bitmap = ((BitmapDrawable)ApplicationInit.appContext.getResources().getDrawable(R.drawable.plugin_icon)).getBitmap().copy(Bitmap.Config.RGB_565, true);

        final String suffix = "/" + name + ".png";
        // The icon folder is found by stripping "/name.png" from the resolved path. If the name
        // holds segments such as "../", the canonical file path no longer starts with that folder,
        // so only the default icon is shown.
        final File iconDir = path.endsWith(suffix) ? new File(path.substring(0, path.length() - suffix.length())) : f.getParentFile();
        if (iconDir == null || !isInsideDir(iconDir, f)) {
            view.setImageBitmap(bitmap);
            return;
        }
        
        // 图标缓存不存在、为空或超过3天时重新下载
        if (!f.exists() || !f.isFile() || f.length() <= 0L || System.currentTimeMillis() - f.lastModified() > 3 * 24 * 60 * 60 * 1000) {
            view.setImageBitmap(bitmap);
            // A directory sitting at the icon path is emptied and removed so the download can
            // create a file there.
            if (f.isDirectory()) {
                for (File file : f.listFiles()) {
                    file.delete();
                }
                f.delete();
            } else if (f.isFile()) {
                f.delete();
            }
            
            final PluginIconHandler handler = new PluginIconHandler(f, bitmap, view);
            new PluginIconDownloader(data, path, handler, f).start();
            
        } else {
        	BitmapDrawable drawable = new BitmapDrawable(ApplicationInit.appContext.getResources(), f.getAbsolutePath());
        	if (drawable.getBitmap() != null && !ImageUtils.isRecycled(bitmap)) {
            	view.setImageBitmap(Bitmap.createScaledBitmap(drawable.getBitmap(), bitmap.getWidth(), bitmap.getHeight(), true));
            }
        }
    }

    /**
     * Appending a separator makes "/a/icons2/x.png" fail a check against "/a/icons". If either
     * canonical path cannot be resolved, the error is logged and the file is treated as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Loads by absolute path from libPath. An empty name gives false, and so does any Throwable,
     * such as a link error for a missing file, which is also logged.
     */
    public static boolean loadLibrary(String libName) {
        if (TextUtils.isEmpty(libName)) {
            return false;
        }
        boolean result = false;
        try {
            System.load(libPath + System.mapLibraryName(libName));
            result = true;
        } catch (Throwable th) {
            result = false;
            Logger.error(th);
        }
        return result;
    }
}
