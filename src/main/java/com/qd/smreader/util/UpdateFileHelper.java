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
        // Returns whether the copy succeeded; the source is removed only after a successful copy.
        File file = new File(fileName);
        boolean copied = FileUtils.copyFile(file, new File(filePath));
        if (copied) {
            file.delete();
        }
        return copied;
    }
}
