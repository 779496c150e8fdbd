package com.qd.zip;

import com.qd.smreader.util.AppUtils;

/**
 * Loading the native library happens once, when the class is first used.
 */
public class ZipJNIInterface {


    static {
        AppUtils.loadNativeLibrary("unzip");
    }

    public static native boolean UnZip(String zipFileName, String filePath, String outputFile, String charset);

    /**
     * The returned type is decided by the native code, so callers must cast it.
     */
    public static native Object getZipEntries(String zipFileName);
}
