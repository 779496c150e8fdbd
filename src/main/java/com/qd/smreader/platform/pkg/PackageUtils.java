package com.qd.smreader.platform.pkg;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.AppUtils;

/**
 * Tells whether an app is installed on the device.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static boolean isInstalled(String packageName) {
        return ApplicationInit.appContext != null
                && AppUtils.isPackageInstalled(ApplicationInit.appContext, packageName);
    }
}
