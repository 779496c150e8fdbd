package com.qd.smreader.util;

import BackgroundUpdate.UpdateFileHandler;

import android.os.FileUtils;

import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

/**
 * Update files are cached under /download/update_cache in the app's storage.
 */
public final class UpdateFileHelper implements UpdateFileHandler {
    @Override
    public final String getCachePath() {
        return StoragePaths.resolvePath("/download/update_cache");
    }

    @Override
    public final boolean copyFile(String fileName, String filePath) {
        // Always returns true. A failed copy is not reported through the return value.
        File file = new File(fileName);
        FileUtils.copyFile(file, new File(filePath));
        return true;
    }
}
