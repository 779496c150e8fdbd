/*
 * Copies a native library already on the device into the plug-in library folder on a worker
 * thread, then posts 3100 so the handler fills the bar and refreshes the state.
 */
package com.qd.smreader.plugin;

import com.qd.smreader.util.file.FileUtil;

import java.io.File;

final class PlugInFileCopier extends Thread {
    PlugInFileCopier(PlugInDetailActivity activity, File f, String soName) {
        super();
        this.activity = activity;
        this.soFile = f;
        this.soName = soName;
    }

    final PlugInDetailActivity activity;
    private String soName;
    private File soFile;

    @Override
    public void run() {
        FileUtil.copyFiles(soFile.getAbsolutePath(), PluginUtils.libPath + soName);
        // Posted after the copy returns; refreshState then rechecks the installed state.
        this.activity.handler.sendEmptyMessage(3100);
    }
}
