/*
 * Measures the reader's cache and shows a dialog, sized to the screen width, that asks the user to
 * confirm clearing it. clearCache resets the static counters and builds the protected-path map
 * from the files and folders under the storage root. It then sums each configured cache directory
 * through a CacheFileFilter and sets the map back to null. The dialog prints whatever cacheSize
 * holds when onCreate runs, so clearCache has to run before this activity starts. The absolutePath
 * and real_path extras are kept in fields, and button clicks and deletion progress go to separate
 * listener objects bound to this activity.
 */
package com.qd.smreader.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.text.AppraisedDatabase;
import com.qd.smreader.bookshelf.BookShelfFileManager;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.StringUtil;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 清除缓存
 */
public class ClearCacheActivity extends BaseActivity {

    /**
     * 当前该文件路径的大小，中间遍历过程统计总值
     */
    public static long cacheSize;

    /**
     * Reset to zero together with cacheSize at the start of each clearCache run.
     */
    public static long cacheFileCount;

    private Button clearOkButton;

    private Button cancelButton;

    /**
     * 保持的文件的路径
     */
    static HashMap<String, String> protectedPaths = null;

    static File cacheDir = null;

    /**
     * 需要保存的该文件路径的绝对路径
     */
    String absolutePath;

    /**
     * 需要保持的该文件的真实路径
     */
    String realPath;

    /**
     * Drops the protected-path map so it can be garbage collected; collectProtectedPaths rebuilds
     * it from scratch.
     */
    static void clearProtectedPaths() {
        protectedPaths = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cache_clear);

        // The dialog window is 85% of the display width, truncated to an int: a 720 px wide screen
        // gives 612 px.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.85f);
        getWindow().setAttributes(lp);

        // getStringExtra returns null when an extra is absent, so either field may be null.
        absolutePath = getIntent().getStringExtra("absolutePath");
        realPath = getIntent().getStringExtra("real_path");
        clearOkButton = (Button) findViewById(R.id.btn_clear_ok);
        clearOkButton.setOnClickListener(clickListener);
        // The confirm-screen cancel button shares one listener with the OK and progress-cancel
        // buttons.
        findViewById(R.id.btn_clear_cancle).setOnClickListener(clickListener);

        cancelButton = (Button) findViewById(R.id.btn_pg_cancel);
        cancelButton.setOnClickListener(clickListener);

        String sizeNotice = getString(R.string.tv_clear_notice);

        // The notice format string receives the size already formatted by FileUtil.formatSize.
        sizeNotice = String.format(sizeNotice, FileUtil.formatSize(cacheSize));
        TextView clearText = (TextView) findViewById(R.id.tv_clear_notice);
        clearText.setText(sizeNotice);
    }

    @Override
    protected void enterAnimation() {
        // Passing 0,0 turns off the transition animation, so the dialog appears at once.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void exitAnimation() {
        overridePendingTransition(0, 0);
    }

    /**
     * 获取缓存路径
     */
    public static LinkedList<String> getCachePath() {
        LinkedList<String> list = new LinkedList<String>();

        // Each entry of the cachePath array is resolved by StoragePaths.resolvePath, and the list
        // keeps the array's order.
        String[] cachePath = ApplicationInit.appContext.getResources().getStringArray(R.array.cachePath);
        for (int i = 0; i < cachePath.length; i++) {
            list.add(StoragePaths.resolvePath(cachePath[i]));
        }
        return list;
    }

    public static void clearCache(String absolutePath, String realPath) {
        // The counters are static, so they are reset first or totals from an earlier run would
        // carry over.
        cacheSize = 0L;
        cacheFileCount = 0L;

        FileUtil.enabled = false;
        FileUtil.deletionCancelled = false;

        LinkedList<String> dirPaths = ClearCacheActivity.getCachePath();
        // Built before the loop so the map is filled while the directories are measured. It is set
        // back to null once the loop ends.
        ClearCacheActivity.collectProtectedPaths();
        while (!dirPaths.isEmpty()) {
            String dirPath = dirPaths.removeFirst();
            // Blank resolved entries are skipped rather than measured.
            if (StringUtil.isEmpty(dirPath)) {
                continue;
            }
            File curFile = new File(dirPath);
            FileFilter filter = ClearCacheActivity.getCacheFilter(dirPath,
                    !TextUtils.isEmpty(absolutePath) ? absolutePath : "", !TextUtils.isEmpty(realPath) ? realPath : "");
            cacheSize += FileUtil.calculateSize(curFile, filter);
        }
        ClearCacheActivity.protectedPaths = null;
    }

    /**
     * 获取缓存Filter
     */
    public static FileFilter getCacheFilter(String currDir, String absolutePath, String reaPath) {
        String[] exclude = ApplicationInit.appContext.getResources().getStringArray(R.array.cachePath);
        return new CacheFileFilter(absolutePath, reaPath, currDir, exclude);
    }

    /**
     * 初始化反排除路径（受保护路径）文件列表
     */
    static void collectProtectedPaths() {
        try {
            // A new map replaces the old one on each call, so keys from an earlier run never
            // survive.
            ClearCacheActivity.protectedPaths = new HashMap<String, String>(1024);
            // Lists the files and folders below the storage root, leaving out any whose path ends
            // in a bookShelfFilter suffix.
            LinkedList<File> dirQueue = FileUtil.listAllFiles(new File(StoragePaths.getOrCreateRootDir()),
                    new BookShelfExcludeFilter());
            while (!dirQueue.isEmpty()) {
                File curFile = dirQueue.removeFirst();
                if (curFile.isFile()) {
                    // Each file adds two keys derived from its absolute path: a cache key and a
                    // real cache key. Storing each key as its own value makes the map act as a
                    // set, so duplicate keys collapse.
                    String hash = BookShelfPathUtils.getCacheKey(curFile.getAbsolutePath());
                    ClearCacheActivity.protectedPaths.put(hash, hash);

                    hash = BookShelfPathUtils.getRealCacheKey(curFile.getAbsolutePath());
                    ClearCacheActivity.protectedPaths.put(hash, hash);
                } else if (curFile.isDirectory()) {
                    // Directories add a single key taken from BookShelfFileManager.
                    String hashKey = BookShelfFileManager.getInstance().getDirectoryKey(curFile, null, true);
                    ClearCacheActivity.protectedPaths.put(hashKey, hashKey);
                }
            }
        } catch (Exception e) {
            // A failure is logged, and protectedPaths keeps whatever keys were added before it.
            Logger.error(e);
        }
    }

    /**
     * 清空评价信息表
     */
    static void clearAppraisedInfo() {
        AppraisedDatabase helper = new AppraisedDatabase(ApplicationInit.appContext);
        try {
            // If opening fails, the warning is logged and the method returns, but the finally
            // block still closes the helper.
            helper.open();
            if (helper.db != null) {
                try {
                    // A failed DELETE is logged in its own catch, so the outer flow and close
                    // continue normally.
                    helper.db.execSQL("Delete From AppraisedInfo;");
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        } catch (Exception e) {
            Logger.warn(e);
            return;
        } finally {
            helper.close();
        }
    }

    /**
     * Handles the OK, confirm-cancel and progress-cancel buttons.
     */
    private View.OnClickListener clickListener = new ClearCacheClickListener(this);

    /**
     * Deletion progress callback bound to this activity.
     */
    FileUtil.FileDeleteListener cacheCallback = new ClearCacheProgressListener(this);
}
