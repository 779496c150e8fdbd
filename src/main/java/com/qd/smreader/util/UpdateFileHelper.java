package com.qd.smreader.util;

import BackgroundUpdate.UpdateFileOps;

import android.os.FileUtils;

import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

/**
 * Update files are cached under /download/update_cache in the app's storage.
 */
public final class UpdateFileHelper implements UpdateFileOps {
    @Override
    public final String getDirectory() {
        return StoragePaths.resolvePath("/download/update_cache");
    }

    @Override
    public final boolean moveFile(String fileName, String filePath) {
        // Always returns true. A failed copy is not reported through the return value.
        File file = new File(fileName);
        FileUtils.copyFile(file, new File(filePath));
        return true;
    }
}
