/*
 * Downloads the Qt2000 resource document on a background thread and starts a PushUpdateChecker
 * when an item with id 3 is present and isUpdateNeeded agrees. The check runs while holding
 * UpdateScheduler.LOCK; if another holder has the lock, the run does nothing, and canUpdate
 * returns false meanwhile. The checker gets the same document, so it skips its own first download,
 * and it runs on its own thread after this lock is released.
 */
package com.qd.smreader.zone;

import android.os.Looper;
import android.text.TextUtils;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.XmlUtils;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 检测更新的任务
 */
final class UpdateTask implements Runnable {
    /**
     * 更新管理器
     */
    final UpdateScheduler scheduler;

    UpdateTask(final UpdateScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void run() {
        try {
            // Looper.prepare throws if the thread already has a looper, in which case the error is
            // logged and the task carries on.
            Looper.prepare();
        } catch (Exception e) {
            Logger.error(e);
        }

        // tryLock returns at once, so a task that finds the lock held skips the check instead of
        // waiting.
        if (UpdateScheduler.LOCK.tryLock()) {
            try {
                // 下载并判断是否要检测升级
                final Document document = DownloadManager.create(DownloadFactory.HttpType.get)
                        .downloadXml(UrlUtils.appendDefaultParams(UrlConfig.resourceConfigQt2000Url));
                // The one-shot flag is cleared before parsing and set again for an id-3 item, whose
                // checker clears it when it starts.
                ApplicationInit.debugEnabled = false;
                if (document != null) {
                    final Element root = document.getDocumentElement();
                    // The root must carry resultState/code text of exactly 0; any other reply
                    // leaves debugEnabled false, so no checker starts.
                    if (root != null && "0".equals(XmlUtils.getChildText(root, "resultState/code"))) {
                        final Element data = XmlUtils.getChildElement(root, "data");
                        if (data != null) {
                            final List<Element> items = XmlUtils.getChildElements(data, "item");
                            if (items.size() > 0) {
                                // Items under data are visited in order, and only ids 3 and 4 are
                                // acted on.
                                for (final Element item : items) {
                                    if (item != null) {
                                        final String id = XmlUtils.getChildText(item, "id");
                                        if ("3".equals(id)) {
                                            // isUpdateNeeded reads debugEnabled, so it is set first.
                                            ApplicationInit.debugEnabled = true;
                                            if (PushUpdateChecker.isUpdateNeeded()) {
                                                try {
                                                    // Start failures are only logged, and the loop goes
                                                    // on with the remaining items.
                                                    PushUpdateChecker push = new PushUpdateChecker(document);
                                                    push.start();
                                                } catch (Exception e) {
                                                    Logger.error(e);
                                                }
                                            }
                                        } else if ("4".equals(id)) {
                                            String hour = null;
                                            // For an id-4 item, the data element's hour attribute
                                            // is read only when it is non-empty, and the ver text
                                            // is parsed as a float, with a parse failure logged.
                                            if (!TextUtils.isEmpty(data.getAttribute("hour"))) {
                                                hour = data.getAttribute("hour");
                                            }
                                            String result = XmlUtils.getChildText(item, "ver");
                                            try {
                                                float ver = Float.parseFloat(result);
                                            } catch (Exception e) {
                                                Logger.error(e);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                // Unlocking in finally frees the lock even after a failed download, so later
                // canUpdate calls can succeed.
                UpdateScheduler.LOCK.unlock();
            }
        }
    }
}
