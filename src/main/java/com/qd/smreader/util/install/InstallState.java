package com.qd.smreader.util.install;

import com.qd.smreader.util.SharedPrefsUtil;

/** Whether the app runs for the first time since it was installed (PushInfo/isFirstInstall). */
public final class InstallState {

    public static boolean isFirstInstall() {
        return (Boolean) SharedPrefsUtil.getPrefValue("PushInfo", "isFirstInstall", Boolean.TRUE, boolean.class);
    }
}
