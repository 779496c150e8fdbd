/*
 * Copies the bundled night skin asset to a target path on a background thread, then passes that
 * path to the manager's loadSkin on the main thread. The path is the first execute argument, and a
 * failed copy produces null, so nothing is loaded.
 */
package com.qd.smreader.skin.loader;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.qd.smreader.skin.callback.SkinApplyCallback;

import java.io.IOException;

final class ThemeSkinCopyTask extends AsyncTask {
    final SkinApplyCallback callback;
    final SkinManager manager;

    ThemeSkinCopyTask(SkinManager manager) {
        this.manager = manager;
        callback = null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return copySkinAsset((String) params[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String path = (String) result;
        if (!TextUtils.isEmpty(path)) {
            manager.loadSkin(path, callback, false);
        }
    }

    private String copySkinAsset(String... paths) {
        String path = paths[0];
        try {
            SkinManager.copyAssetFile(manager.context, "skin/smreader_night.skin", path);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            // A null path makes onPostExecute skip loadSkin.
            path = null;
        }
        return path;
    }
}
