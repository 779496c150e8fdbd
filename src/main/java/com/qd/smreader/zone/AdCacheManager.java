/*
 * Keeps a locally cached bundle of ad pages up to date. checkForUpdates is the entry point: it
 * runs only when no update is in progress, the network setting returns 2, and more than a day has
 * passed since the stored update time. It then builds a request URL from the cached version and
 * the portrait screen size and starts a BackgroundRequestTask. handleUpdateInfo reads an XML
 * reply, keeps the new version in adVersion and starts an async download of the ad zip. unpackAds,
 * given result 0, replaces the content directory with the zip's contents and records the version
 * and time. The static updating flag and the single timer are shared state across these calls.
 */
package com.qd.smreader.zone;

import android.content.Context;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.ndb.ScreenSize;
import com.qd.smreader.bookread.ndb.view.AdView;
import com.qd.smreader.browser.compressfile.ZipCompressFile;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.util.ServiceUrls;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.InitSettings;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.XmlUtils;
import com.qd.smreaderlib.util.b.StorageInfo;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.util.Timer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class AdCacheManager {
    /**
     * Guards against overlapping checks: checkForUpdates sets it, and it is cleared by
     * checkForUpdates' early exits, by an exception in unpackAds and by resetUpdating.
     */
    static boolean updating = false;

    /**
     * Version from the last successful server reply; unpackAds writes it to preferences only after
     * extraction succeeds.
     */
    static String adVersion;
    /**
     * One day in milliseconds, used both as the minimum age of the last update and as the delay of
     * the scheduled timer task.
     */
    private static long updateIntervalMs = 86400000L;
    /**
     * At most one timer exists at a time; scheduleCleanup replaces it and cancelTimer clears it.
     */
    private static Timer cleanupTimer;

    /**
     * 下载成功后清空广告目录并解压新的广告包
     */
    static void unpackAds(int result) {
        String zipPath = null;
        // Any nonzero result does nothing here.
        if (result == 0) {
            try {
                StorageInfo contentInfo = StoragePaths.findFile(AdView.contentDirPath, 0L);
                String contentPath;
                if (contentInfo.spaceAvailable) {
                    contentPath = contentInfo.getPath();
                } else {
                    contentPath = null;
                }
                // If the storage lookup reports no space, the configured content path is used as
                // is.
                String contentDir = contentPath == null ? AdView.contentDirPath : contentPath;
                StorageInfo zipInfo = StoragePaths.findFile(AdView.adZipPath, 0L);
                if (zipInfo.spaceAvailable) {
                    zipPath = zipInfo.getPath();
                } else {
                    // A zip that cannot be located goes to the catch block, which clears updating
                    // and logs the error.
                    throw new java.io.FileNotFoundException(AdView.adZipPath);
                }
                // The old contents are removed before extraction, so files from an earlier bundle
                // do not stay beside the new ones.
                FileUtil.deleteFile(new File(contentDir));
                ZipCompressFile zip = new ZipCompressFile(zipPath);
                try {
                    zip.extractAll(AdView.contentDirPath);
                } finally {
                    zip.close();
                }
                // The time saved here is the value checkForUpdates compares against
                // updateIntervalMs on later calls.
                AdView.AdPrefs.saveVersion(ApplicationInit.appContext, adVersion);
                AdView.AdPrefs.saveUpdateTime(ApplicationInit.appContext, System.currentTimeMillis());
                // The zip is deleted only after the version and time are saved.
                new File(zipPath).delete();
            } catch (Exception e) {
                updating = false;
                Logger.error(e);
            }
        }
    }

    /**
     * 解析版本信息，成功时下载新的广告包
     */
    static void handleUpdateInfo(Document document) {
        if (document != null) {
            Element root = document.getDocumentElement();
            // Only result code "0" is acted on; a null document or any other code leaves adVersion
            // unchanged and starts no download.
            if ("0".equals(XmlUtils.getChildText(root, "resultState/code"))) {
                adVersion = XmlUtils.getChildText(root, "data/version");
                String filesUrl = XmlUtils.getChildText(root, "data/files");
                // The download runs asynchronously, and its outcome is reported to
                // DownloadCallback.
                DownloadManager.create(DownloadFactory.HttpType.get).downloadFileAsync(filesUrl, AdView.adZipPath, new DownloadCallback());
            }
        }
    }

    /**
     * Clears the in-progress flag and always returns false.
     */
    static boolean resetUpdating() {
        updating = false;
        return false;
    }

    /**
     * Synchronized on the class, so the test and set of updating cannot interleave between
     * threads.
     */
    public static synchronized void checkForUpdates() {
        if (updating) {
            return;
        }
        updating = true;
        Context context = ApplicationInit.appContext;
        // Proceeds only when the network setting returns 2; any other value clears the flag and
        // returns.
        if (InitSettings.getNetworkEnable() != 2) {
            updating = false;
            return;
        }
        // Example: a stored time of 0 (never updated) gives a huge difference and the check
        // proceeds; a last update 12 hours ago gives 43200000, which is <= 86400000, so it
        // returns.
        if (System.currentTimeMillis() - ApplicationInit.appContext.getSharedPreferences("magazine_ad", 0).getLong("ad_update_time", 0L) <= updateIntervalMs) {
            updating = false;
            return;
        }
        String adStore = null;
        StorageInfo storageInfo = StoragePaths.findFile(AdView.contentDirPath, 0L);
        if (storageInfo.spaceAvailable)
            adStore = storageInfo.getPath();

        if (adStore == null) {
            adStore = AdView.contentDirPath;
        }
        File[] listFiles = new File(adStore).listFiles(new AdView.HtmlFileFilter());
        String currentVersion = "0";
        // When the directory is missing or holds no HTML files, version "0" is sent even if
        // preferences still hold a saved version.
        if (listFiles != null && listFiles.length > 0) {
            currentVersion = ApplicationInit.appContext.getSharedPreferences("magazine_ad", 0).getString("ad_version", "0");
        }
        String adUrl = ServiceUrls.buildReadUrl(currentVersion, ScreenSize.portraitWidth, ScreenSize.portraitHeight);
        // The updating flag stays set while this request runs.
        BackgroundRequestTask Task = new BackgroundRequestTask(adUrl);
        Task.execute();
    }

    public static synchronized void stopScheduler() {
        cancelTimer();
    }

    /**
     * Cancels any earlier timer first, so only one task is pending; the task runs once, after one
     * interval, not repeatedly.
     */
    static synchronized void scheduleCleanup() {
        cancelTimer();
        RefreshTimerTask refresh = new RefreshTimerTask();
        cleanupTimer = new Timer("ad_manager");
        cleanupTimer.schedule(refresh, updateIntervalMs);
    }

    /**
     * Nulling the field makes later cancel calls no-ops until a new timer is scheduled.
     */
    private static synchronized void cancelTimer() {
        if (cleanupTimer != null) {
            cleanupTimer.cancel();
            cleanupTimer = null;
        }
    }

}
