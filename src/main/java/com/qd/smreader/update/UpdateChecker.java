/*
 * Drives the app update check and the dialogs that follow; runnables posted through the Handler it
 * extends run on the looper of the thread that created it. A check calls
 * AppGlobalDataManager.fetchConfig with the current version and a callback; UpdateCheckCallback
 * then calls runUpdateCheck, which dismisses the waiting indicator and, through applyResponse,
 * posts BookshelfUpdateRunnable, which calls handleUpdateInfo to start a download or show the
 * update prompt. Listener classes in this package read the shared fields activity,
 * showWaitingDialog and smartUpdateCallback, and call back into handleResponse and
 * startDownloadPanel.
 */
package com.qd.smreader.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.nd.android.smartupdate.IUpdateCallback;
import com.nd.android.smartupdate.Response;
import com.nd.android.smartupdate.UpdateManager;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.bookread.ndb.db.DatabaseInitializer;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.download.NewDownloadPanel;
import com.qd.smreader.login.ThirdLoginStore;
import com.qd.smreader.support.AppConfig;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.PhoneInfoUtil;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreader.zone.session.AccountBinder;
import com.qd.smreader.zone.session.UserAccount;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 检查版本升级.
 */
public final class UpdateChecker extends Handler {

    private String currentVersion;
    private boolean manualCheck;

    IUpdateCallback progressCallback = new ProgressLogger(this);
    /**
     * Passed to UpdateManager.startUpdate by SmartUpdateClickListener.
     */
    IUpdateCallback smartUpdateCallback = new ProgressLoggerB(this);

    Activity activity;
    /**
     * Controls both the waiting indicator and the toasts: showMessage blanks the tip text when
     * this is false.
     */
    boolean showWaitingDialog;

    /**
     * Builds the toast text: infos[0] is a format string and infos[1], if present, its argument,
     * e.g. {"Version %s", "2.1"} gives "Version 2.1"; a non-empty message in updateInfo replaces
     * the text entirely. infos needs at least one element.
     */
    void showCheckResult(UpdateInfo updateInfo, String[] infos) {
        dismissWaiting(showWaitingDialog);

        String tip = infos[0];
        if (infos.length > 1) {
            tip = String.format(tip, infos[1]);
        }
        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getMessage())) {
            tip = updateInfo.getMessage();

        }
        showMessage(tip, showWaitingDialog);
    }

    /**
     * Returns null for a null activity, so callers must check the result.
     */
    public static UpdateChecker create(Activity activity, boolean withWaitingDialog,
                                       boolean manualCheck) {
        if (activity == null) {
            return null;
        }
        return new UpdateChecker(activity, withWaitingDialog, manualCheck);
    }

    private UpdateChecker(Activity activity, boolean withWaitingDialog, boolean manualCheck) {
        this.activity = activity;
        this.showWaitingDialog = withWaitingDialog;
        this.manualCheck = manualCheck;

        // currentVersion comes from AppConfig's test version when AppConfig is ready, otherwise
        // from the installed package's versionName; if the package lookup fails the error is
        // logged and currentVersion stays null, which is then what fetchConfig receives.
        try {
            if (AppConfig.getInstance().isReady()) {
                currentVersion = AppConfig.getInstance().getVersionForUpdateTest();
            } else {
                currentVersion = this.activity.getPackageManager().getPackageInfo(
                        this.activity.getPackageName(), 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
        }
    }

    /**
     * A long toast is shown in both cases; with withWaitingDialog false its text is empty.
     */
    private static void showMessage(String tip, boolean withWaitingDialog) {
        if (!withWaitingDialog) {
            tip = "";
        }
        ToastUtils.showLong(tip);
    }

    private void showWaiting(boolean withWaitingDialog) {
        post(new ShowWaitingRunnable(this, withWaitingDialog));
    }

    void dismissWaiting(boolean withWaitingDialog) {
        post(new HideWaitingRunnable(this, withWaitingDialog));
    }

    /**
     * Dialog with download and cancel buttons, used by handleResponse for update type 0 and when
     * the helper package is too old; the button actions are in UpdateConfirmClickListener and
     * UpdateCancelClickListener.
     */
    private void showDownloadDialog(String tips) {
        if (activity != null) {
            BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
            builder.setTitle(R.string.hite_humoral);
            builder.setMessage(tips);
            builder.setPositiveButton(R.string.download,
                    new UpdateConfirmClickListener(this));
            builder.setNegativeButton(R.string.cancel,
                    new UpdateCancelClickListener(this));
            // Showing a dialog on a finishing activity can fail, so it is skipped then.
            if (activity != null && !activity.isFinishing()) {
                builder.show();
            }
        }
    }

    /**
     * Same layout as showDownloadDialog but with an update button, used for update types 2 and 3
     * and for type 1 when the helper is recent enough.
     */
    private void showUpdateDialog(String tips) {
        if (activity != null) {
            BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
            builder.setTitle(R.string.hite_humoral);
            builder.setMessage(tips);
            builder.setPositiveButton(R.string.update,
                    new UpdateStartClickListener(this));
            builder.setNegativeButton(R.string.cancel,
                    new UpdateDismissClickListener(this));

            if (activity != null && !activity.isFinishing()) {
                builder.show();
            }
        }
    }

    /**
     * Called from handleUpdateInfo in offline mode and from UpdateNowListener; the Parcelable cast
     * requires DownloadData to be Parcelable, otherwise it throws ClassCastException.
     */
    void startDownloadPanel(final DownloadData dd) {
        if (activity != null) {
            Intent intent = new Intent(activity, NewDownloadPanel.class);
            intent.putExtra("download_data", (Parcelable) dd);
            activity.startActivity(intent);
        }
    }

    /**
     * Turns update info into an action: after a toast when external storage is not mounted, or
     * silently for null info or an empty download URL, it returns; otherwise it builds a
     * DownloadData for the package and either starts the download at once, opens the download
     * panel, or shows the update prompt.
     */
    @SuppressLint("NewApi")
    public void handleUpdateInfo(UpdateInfo updateInfo) {
        if (!StoragePaths.isExternalMounted()) {
            showMessage(ApplicationInit.appContext.getString(R.string.common_cardIsNotExist),
                    showWaitingDialog);
            return;
        }

        if (updateInfo == null) {
            return;
        }

        String downloadUrl = updateInfo.getDownloadUrl();
        String message = updateInfo.getMessage();

        Response response = updateInfo.getResponse();

        if (!TextUtils.isEmpty(downloadUrl)) {
            final DownloadData dd = new DownloadData();

            String name = FileUtil.substringAfter(downloadUrl, "");
            dd.setName(name);
            dd.setUrl(downloadUrl);
            dd.setExtensionType(1);
            if (dd.getExtensionType() == 1) {
                dd.setCompleteLabel(ApplicationInit.appContext.getString(R.string.label_install_immediately));
            }
            dd.setFileOld(1);
            // Initialized before the download state is looked up in the database below.
            DatabaseInitializer.initDatabase(ApplicationInit.appContext);
            String filename = dd.getFilePath();

            int downloadStatus = -1;
            if (!TextUtils.isEmpty(downloadUrl)) {
                final String extension = DownloadManager.getExtension(downloadUrl,
                        dd.getExtensionType());
                if (!TextUtils.isEmpty(extension)) {
                    // Appends the default extension when the last path segment has no dot:
                    // "/sd/app/reader" has none, and in "/sd/v1.2/reader" the dot at 6 precedes
                    // the separator at 8, so both get it; "/sd/app/r.apk" keeps its name.
                    int pointIndex = filename.lastIndexOf('.');
                    int fileSeperatorIndex = filename.lastIndexOf(File.separator);
                    // 扩展名不存在，用默认的扩展名命名；
                    if (pointIndex < 0 || pointIndex < fileSeperatorIndex) {
                        filename += extension;
                    }
                }

                // The "1_" prefix plus the source key forms the id used in the download-state
                // lookup that follows.
                dd.setId("1_" + dd.getSourceKey());
                downloadStatus = DownloadDatabase.checkDownloadState(ApplicationInit.appContext, dd
                        .getExtensionType(), dd.getUrl(), dd.getId());
                // An optional update whose status is 0, 1 or 3 starts downloading at once with
                // only a toast; a forced update or any other status goes to the else branch, which
                // hands the status to UpdateNowListener.
                if (!updateInfo.isForced() && (downloadStatus == 0
                                               || downloadStatus == 1 || downloadStatus == 3)) {
                    DownloadManager.startDownload(activity, dd);
                    showMessage(ApplicationInit
                            .appContext.getString(R.string.magazine_download_label),
                            showWaitingDialog);

                } else {
                    // In offline mode an optional update clears the global offline flag and opens
                    // the download panel instead of prompting.
                    if (!updateInfo.isForced() && ApplicationInit.offlineMode) {
                        ApplicationInit.offlineMode = false;
                        startDownloadPanel(dd);
                    } else if (DownloadManager.isNetworkAvailable()) {
                        if (TextUtils.isEmpty(message)) {
                            message = ApplicationInit.appContext.getString(R.string.upgrade_hint);
                        }
                        final String hint = message;

                        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity).setTitle(R.string.tip_title_update)
                                .setMessage(hint);

                        // A forced update gets no later button, and both cancelable flags below
                        // are set false, so the back key cannot close the dialog.
                        if (!updateInfo.isForced()) {
                            builder.setNegativeButton(R.string.update_later,
                                    new UpdateLaterListener(this, updateInfo));
                        }
                        // UpdateNowListener gets the download status and the extension-adjusted
                        // file name, which decide between installing and downloading.
                        builder.setPositiveButton(R.string.update_now,
                                new UpdateNowListener(this, response, downloadStatus, filename, dd, updateInfo));
                        BaseAlertDialog dlg = builder.create();
                        dlg.setSelfCancelable(!updateInfo.isForced());
                        dlg.setCancelable(!updateInfo.isForced());
                        dlg.show();
                    }
                }
            }
        }
    }

    /**
     * With showResult false the info gets the response but nothing further happens; with it true
     * the hint and prompt run later on the handler thread.
     */
    void applyResponse(UpdateInfo updateInfo, Response response, boolean showResult) {
        if (updateInfo != null) {
            updateInfo.setResponse(response);
        }

        if (showResult) {
            post(new BookshelfUpdateRunnable(this, updateInfo));
        }
    }

    /**
     * UpdateCheckCallback handles the result and dismisses the indicator when it reaches
     * showCheckResult or runUpdateCheck.
     */
    public void checkForUpdate() {
        showWaiting(showWaitingDialog);
        AppGlobalDataManager.getInstance().fetchConfig(currentVersion,
                new UpdateCheckCallback(this));
    }

    /**
     * Builds the update query from UrlConfig.resourceConfigQt3002Url plus version, package name,
     * channel (the URL-encoded device id), output=xml, subscriber id and user id, e.g. version
     * "3.2" adds "&version=3.2"; user_id is appended even when empty.
     */
    public static String buildRequestUrl(Context context, String version) {
        String userId = "";
        StringBuffer url = new StringBuffer(UrlConfig.resourceConfigQt3002Url);
        url.append("&version=").append(version)
                .append("&packageid=").append(context.getPackageName())
                .append("&channelid=").append(URLEncoder.encode(ApplicationInit.deviceId))
                .append("&output=xml").append("")
                .append("&imsi=").append(PhoneInfoUtil.getSubscriberId2()).append("&user_id=");

        // A third-party login takes the UID entry of the stored map; otherwise the current
        // account's user id is used if non-empty.
        if (ThirdLoginStore.getInstance().isThirdLogin()) {
            Map<String, String> map = ThirdLoginStore.getInstance().getThirdLoginInfo();
            if (map != null && !map.isEmpty() && map.containsKey("UID")) {
                userId = map.get("UID");
            }
        } else {
            UserAccount userAccount = AccountBinder.getCurrentAccount(context);

            if (userAccount != null && !TextUtils.isEmpty(userAccount.getUserId())) {
                userId = userAccount.getUserId();
            }
        }

        url.append(userId);
        return url.toString();
    }

    /**
     * Requests the config without the waiting indicator, handing the result to
     * UpdateCheckListener.
     */
    public void checkForUpdateSilently() {
        AppGlobalDataManager.ConfigCallback callback = new UpdateCheckListener(this);

        AppGlobalDataManager.getInstance().fetchConfig(currentVersion, callback);
    }

    /**
     * Like checkForUpdate, but UpdateResultListener handles the result.
     */
    public void checkForUpdateWithWaiting() {
        showWaiting(showWaitingDialog);
        AppGlobalDataManager.ConfigCallback callback = new UpdateResultListener(this);
        AppGlobalDataManager.getInstance().fetchConfig(currentVersion, callback);
    }

    /**
     * Shows a dialog chosen by the response: result codes 1 and 2 each switch on updateType, with
     * the response message as dialog text; a null response, other result codes and other update
     * types show nothing.
     */
    void handleResponse(Response respone) {
        if (respone == null) {
            return;
        }

        String fileName;
        switch (respone.resultCode) {
            case 1:
                // 提示用户更新
                switch (respone.updateType) {
                    case 0:
                        showDownloadDialog(respone.message);
                        break;
                    case 1:
                        // 升级助手
                        int paVersionCode = AppUtils
                                .getVersionCodeOf("com.dragon.android.pandaspace");
                        Logger.error("versionCode: " + paVersionCode); // 升级助手的版本号
                        int realUpgradeCode = 45;
                        if (paVersionCode >= realUpgradeCode) {
                            showUpdateDialog(respone.message);
                        } else {
                            showDownloadDialog(respone.message);
                        }
                        break;
                    case 2:
                    case 3:
                        showUpdateDialog(respone.message);
                        break;
                    default:
                        break;
                }

                break;
            case 2:
                // 强制用户更新
                switch (respone.updateType) {
                    case 0:
                        showDownloadDialog(respone.message);
                        break;
                    case 1:
                        fileName = respone.message;

                        if (activity != null) {
                            // Three buttons: update, download and cancel, handled by
                            // UpdateRetryClickListener, UpdateConfirmWithExtraClickListener and
                            // UpdateIgnoreClickListener.
                            BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
                            builder.setTitle(R.string.hite_humoral);
                            builder.setMessage(fileName);
                            builder.setPositiveButton(R.string.update,
                                    new UpdateRetryClickListener(this));
                            builder.setNeutralButton(R.string.download,
                                    new UpdateConfirmWithExtraClickListener(this));
                            builder.setNegativeButton(R.string.cancel,
                                    new UpdateIgnoreClickListener(this));

                            if (activity != null && !activity.isFinishing()) {
                                builder.show();
                            }
                        }
                        break;
                    case 2:
                    case 3: {
                        fileName = respone.message;

                        if (activity != null) {
                            // For types 2 and 3 the update button starts SmartUpdate through
                            // SmartUpdateClickListener and cancel does nothing.
                            BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
                            builder.setTitle(R.string.hite_humoral);
                            builder.setMessage(fileName);
                            builder.setPositiveButton(R.string.update_smart,
                                    new SmartUpdateClickListener(this));
                            builder.setNegativeButton(R.string.cancel,
                                    new NoOpClickListener(this));

                            if (activity != null && !activity.isFinishing()) {
                                builder.show();
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    // SmartUpdate可用时通过它检测更新，否则直接处理检测结果
    void runUpdateCheck(boolean forceCheck, boolean showResult, UpdateInfo updateInfo) {
        // The SmartUpdate branch returns without dismissing the waiting indicator and hands the
        // info and showResult to UpdateResponseCallback instead of calling applyResponse here.
        if (forceCheck) {
            UpdateManager.getInstance();
            if (UpdateManager.isRunning(activity, "YOUR_SMART_UPDATE_APP_ID")) {
                UpdateManager.getInstance();
                UpdateManager.startService();
                UpdateManager.getInstance();
                UpdateManager.stopService();
                UpdateResponseCallback responseCallback = new UpdateResponseCallback(this, updateInfo,
                        showResult);
                UpdateManager.getInstance();
                UpdateManager.startUpdate(activity, responseCallback);
                return;
            }

            Logger.error("SmartUpdate is not valid!");
        }

        // Without SmartUpdate, applyResponse gets a null response, so UpdateNowListener later
        // takes its install or download branch.
        dismissWaiting(showWaitingDialog);
        applyResponse(updateInfo, null, showResult);
    }
}
