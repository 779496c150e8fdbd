/*
 * Central point that receives share results from the platform handlers. It shows the message as a
 * toast, records rewarded successes, starts a download of the share link after a success and
 * forwards a JSON result to every registered listener. Listeners are kept by key in a lazily
 * created map. clearInstance empties the map and drops the singleton, so the next getInstance
 * builds a fresh one.
 */
package com.qd.smreader.share;

import android.text.TextUtils;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {

    private static ShareManager instance;

    /**
     * Null until the first addListener call and again after clearInstance.
     */
    private Map<String, ShareResultListener> listeners;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    public final void addListener(String key, ShareResultListener listener) {
        if (listeners == null) {
            listeners = new HashMap<String, ShareResultListener>();
        }
        // A second listener under the same key replaces the first.
        listeners.put(key, listener);
    }

    public final boolean notifyShareResult(ShareMedia media, ShareInfo info, int state, String message) {
        boolean notified = false;
        ToastUtils.showShort(message);
        //统计
        if (state == 1 && info.rewardId != -1) {
            // Only successes whose rewardId was changed from the default of -1 are recorded.
            StatisticsHelper.recordShareEvent(media, info, 1);
        }
        // 分享完成后下载分享连接
        if (state == 1 && !TextUtils.isEmpty(info.url)) {
            final String url = info.url;
            // The download runs on its own thread so the caller is not blocked.
            new Thread(new ShareDownloadTask(this, url, info)).start();
        }
        // The toast and the steps above still run when there are no listeners; only the return
        // value reports false.
        if (listeners == null) {
            return false;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("state", state);
            result.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        for (Map.Entry<String, ShareResultListener> listener : listeners
                .entrySet()) {
            listener.getValue().onShareResult(result);
        }
        notified = true;
        return notified;
    }

    public final boolean removeListener(String key) {
        return listeners != null && listeners.remove(key) != null;
    }

    public final void clearInstance() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        instance = null;
    }

    public static interface ShareResultListener {
        void onShareResult(JSONObject result);
    }

    public static final class ShareInfo {
        public String url;
        public int type;
        public int rewardId = -1;
        public String description = null;

        public ShareInfo(String url, int type) {
            this.url = url;
            this.type = type;
        }
    }
}
