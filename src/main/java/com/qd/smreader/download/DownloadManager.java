package com.qd.smreader.download;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.zone.ndaction.NdAction;

import java.io.File;

/**
 * Entry to the download code: request builders for HTTP GET and POST, the network's state, and
 * the start of a file download in DownloadManagerService.
 */
public final class DownloadManager {

    private static DownloadFactory.RequestBuilder instance;

    private DownloadManager() {
    }

    /** A new request builder: DownloadHost for POST, OkHttpDownloader for GET. */
    public static DownloadFactory.RequestBuilder create(DownloadFactory.HttpType type) {
        if (type == DownloadFactory.HttpType.post) {
            return new DownloadHost(ApplicationInit.appContext);
        }
        return new OkHttpDownloader(ApplicationInit.appContext);
    }

    public static DownloadFactory.RequestBuilder getDownloader(DownloadFactory.HttpType type) {
        return create(type);
    }

    /** The shared GET request builder. */
    public static synchronized DownloadFactory.RequestBuilder getInstance() {
        if (instance == null) {
            instance = create(DownloadFactory.HttpType.get);
        }
        return instance;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationInit.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiEnabled() {
        WifiManager wm = (WifiManager) ApplicationInit.appContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /** Hands the download to DownloadManagerService, starting and binding it. */
    public static void startDownload(Activity activity, DownloadData data) {
        Context context = activity != null ? activity.getApplicationContext() : ApplicationInit.appContext;
        ServiceHelper.getInstance().startAndBindService(context, DownloadManagerService.class,
                new StartDownloadTask(data));
    }

    /** Starts the download of the software that an entity names by its software_url; the update flag adds nothing. */
    public static void startDownload(Activity activity, NdAction.Entity entity, boolean update) {
        download(activity, entity.getParam("software_url"));
    }

    /** Starts the download of the file at url, of the type its extension tells. */
    public static void download(Activity activity, String url) {
        DownloadData data = new DownloadData();
        data.setUrl(url);
        data.setType(DownloadData.toType(getExtension(url, 0)));
        startDownload(activity, data);
    }

    /**
     * The extension of the file at url (".apk" from ".../a.apk?x=1"), or else the one of the
     * download type.
     */
    public static String getExtension(String url, int type) {
        if (!TextUtils.isEmpty(url)) {
            String path = url.replaceAll("[?#].*$", "");
            String name = path.substring(path.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            if (dot >= 0 && dot < name.length() - 1) {
                return name.substring(dot);
            }
        }
        return DownloadData.fileExtension(type);
    }

    /** The download's path in its folder under the file name the server gave, when it gave one. */
    public static String buildFilePath(DownloadData data, String fileName) {
        String path = data.getFilePath();
        if (TextUtils.isEmpty(fileName)) {
            return path + getExtension(data.getUrl(), data.getType());
        }
        File parent = new File(path).getParentFile();
        return parent == null ? fileName : new File(parent, fileName).getPath();
    }
}
