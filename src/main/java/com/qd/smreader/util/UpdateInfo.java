/*
 * Holds an update-check result: resultCode 0 with an optional download URL, otherwise 1.
 */
package com.qd.smreader.util;

final class UpdateInfo {
    public int resultCode = 1;

    public String downloadUrl = null;

    public UpdateInfo(int resultCode, String downloadUrl) {
        this.resultCode = resultCode;
        this.downloadUrl = downloadUrl;
    }
}
