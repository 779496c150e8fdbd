/*
 * Mutable holder for one update check result: version data, download and package URLs, the prompt
 * message, the forced flag and an optional SmartUpdate Response. UpdateCheckCallback reads the
 * version code, download URL and version; handleUpdateInfo reads the URL, message, forced flag and
 * response; UpdateNowListener reads the update id, package URL and package name.
 */
package com.qd.smreader.update;

import com.nd.android.smartupdate.Response;

// 更新信息类
public final class UpdateInfo {
    /**
     * UpdateCheckCallback shows the update-fail text for any nonzero value.
     */
    private int versionCode;
    /**
     * Compared with the stored skipVersion by UpdateCheckCallback and saved as skipVersion by
     * UpdateLaterListener.
     */
    private String version;
    /**
     * Empty or null means no package: UpdateCheckCallback shows the already-latest text and
     * handleUpdateInfo does nothing.
     */
    private String downloadUrl;
    /**
     * A non-empty message replaces the toast text in showCheckResult and becomes the prompt text
     * in handleUpdateInfo.
     */
    private String message;
    private int updateId;
    private String packageUrl;
    private String title;
    private String note;
    private String packageName;
    private String installPath;
    private int mode;
    private boolean dismissed = false;
    /**
     * Set through setResponse, e.g. by applyResponse; UpdateNowListener calls handleResponse only
     * when it is non-null.
     */
    private Response response;
    /**
     * When true, handleUpdateInfo skips the immediate download and offline panel and, with a
     * network, shows a prompt with no later button that the back key cannot close.
     */
    private boolean forced;

    public UpdateInfo() {}

    /**
     * Copies every field but moves the response: the source ends with a null response, so only the
     * copy holds it.
     */
    public UpdateInfo(UpdateInfo so) {
        versionCode = so.versionCode;
        downloadUrl = so.downloadUrl;
        message = so.message;
        version = so.version;
        updateId = so.updateId;
        note = so.note;
        title = so.title;
        packageUrl = so.packageUrl;
        packageName = so.packageName;
        installPath = so.installPath;
        mode = so.mode;
        dismissed = so.dismissed;
        forced = so.forced;
        response = so.response;
        so.response = null;
    }

    public boolean isForced() {
        return forced;
    }

    /**
     * @param forced force to set
     */
    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUpdateId() {
        return updateId;
    }

    public void setUpdateId(int updateId) {
        this.updateId = updateId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void markDismissed() {
        this.dismissed = true;
    }

    /**
     * @return the response
     */
    public Response getResponse() {
        return response;
    }

    /**
     * @param response the response to set
     */
    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
