/*
 * Turns a pulled NdAdvData result into one AdvCallback report. When nothing usable was found, it
 * falls back to onError, which reports failure and submits the ad request again through the
 * AdvLoader's puller. onPulled prefers a root entry that AdvLoader.isAdvStale flags, then the
 * first shown entry of the normal list, and records the outcome through AdvLoader.setHasAdv.
 * getAdvImagePath maps an entry to the local file its image is cached in, and onPulled checks that
 * file before reporting a path.
 */
package com.qd.smreader.home;

import android.content.Context;
import android.text.TextUtils;

import com.qd.netprotocol.NdAdvData;
import com.qd.smreader.AdaptConfig;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

final class AdvDataListener implements PullListener {

    final AdvLoader adBanner;
    /**
     * When true, onPulled ignores the pulled data and goes straight to onError.
     */
    final boolean showInfo;
    final Context context;
    final AdvLoader.AdvCallback callback;
    /**
     * Holds the url argument; onError appends parameters to it and submits it again.
     */
    final String requestKey;
    /**
     * Holds the requstResultKey argument, passed unchanged to submitPullWithTag in onError.
     */
    final String requestUrl;

    AdvDataListener(AdvLoader advLoader, boolean show, Context context, AdvLoader.AdvCallback advCallback, String url, String requstResultKey) {
        adBanner = advLoader;
        showInfo = show;
        this.context = context;
        callback = advCallback;
        requestKey = url;
        requestUrl = requstResultKey;
    }

    @Override
    public final void onPulled(int key, Object data, DataPullover.RequestOptions options) {
        NdAdvData ndData = (NdAdvData) data;
        // Stays false unless a reportable outcome is reached; any path that leaves it false ends
        // in onError, so the caller gets a failure report and a new request goes out when a user
        // id is set.
        boolean handled = false;
        if (ndData != null && !showInfo) {
            // The do/while(false) is a block that each branch leaves with break, so only one of
            // the three cases below runs.
            do {
                if (ndData.rootDataList != null && !ndData.rootDataList.isEmpty()) {
                    for (NdAdvData.RootInfo info : ndData.rootDataList) {
                        // Only the first entry flagged stale is reported; if none is, handled
                        // stays false and onError follows even though setHasAdv(true) still runs.
                        if (info != null && (AdvLoader.isAdvStale(context, info.name, info.version))) {
                            handled = true;
                            if (callback != null) {
                                String imgPath = AdvLoader.getRootImagePath(info);
                                File imgFile = new File(imgPath);
                                // A cached, non-empty file is reported by path; otherwise the
                                // download starts in the background and the callback gets a null
                                // path for this round.
                                if (imgFile.exists() && imgFile.isFile() && imgFile.length() > 0) {
                                    callback.onAdvResult(true, imgPath, 0, null, null, info);
                                } else {
                                    AppUtils.downloadFileAsync(imgPath, info.imgSrc);
                                    callback.onAdvResult(true, null, 0, null, null, info);
                                }
                            }
                            break;
                        }
                    }
                    AdvLoader.setHasAdv(true);
                    break;
                }
                if (ndData.dataList != null && !ndData.dataList.isEmpty()) {
                    NdAdvData.AdvInfo advInfo = null;
                    for (NdAdvData.AdvInfo info : ndData.dataList) {
                        // Picks the first non-null entry whose isShow() is true; later entries are
                        // not looked at.
                        if (info != null && info.isShow()) {
                            advInfo = info;
                            break;
                        }
                    }
                    if (advInfo != null) {
                        String imgPath = getAdvImagePath(advInfo);
                        if (!TextUtils.isEmpty(imgPath)) {
                            File imgFile = new File(imgPath);
                            // The entry counts only if its image is already cached; a missing or
                            // empty file leaves handled false, so onError reports failure and
                            // requests again.
                            if (imgFile.exists() && imgFile.isFile() && imgFile.length() > 0) {
                                handled = true;
                                if (callback != null) {
                                    callback.onAdvResult(true, imgPath, advInfo.duration, advInfo.href, advInfo.statNDAction, null);
                                }
                            }
                        }

                    }
                    AdvLoader.setHasAdv(true);
                    break;
                } else {
                    if (callback != null) {
                        callback.onAdvResult(false, null, 0, null, null, null);
                    }
                    AdvLoader.setHasAdv(false);
                    handled = true;
                    break;
                }
            } while (false);
        }
        if (!handled) {
            onError(key, 0, options);
        }
    }

    /**
     * @return the imgPath
     */
    static String getAdvImagePath(NdAdvData.AdvInfo info) {
        // Example: an entry whose imgSrc maps to file name F resolves to the StoragePaths location
        // of "/download/adv/F" with ".img" appended; a null entry gives null.
        if (info != null) {
            return StoragePaths.resolvePath("/download/adv/" + BookShelfPathUtils.toFileName(info.imgSrc)) + ".img";
        } else {
            return null;
        }
    }

    @Override
    public final void onError(int key, int state, DataPullover.RequestOptions options) {
        // The failure report always goes out first, even when a retry is submitted right after.
        if (callback != null) {
            callback.onAdvResult(false, null, 0, null, null, null);
        }
        // Retries only for a non-empty user id; the URL gets default params, then clientver, then
        // type=1 when special sort is enabled or type=0 otherwise, and the new pull reports back
        // through an AdvDataPullCallback wrapping this listener.
        if (!TextUtils.isEmpty(AppUtils.getUserId())) {
            String url = UrlUtils.appendDefaultParams(requestKey) + "&clientver=" + ApplicationInit.versionName;
            url += "&type=" + (AdaptConfig.getInstance().isSpecialSortEnabled() ? 1 : 0);
            adBanner.puller.submitPullWithTag(DataPullover.Protocol.ACT, key, url, NdAdvData.class, null, requestUrl, new AdvDataPullCallback(this), false);
        }
    }
}
