package com.qd.smreader.skin.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.qd.smreader.skin.SkinSettings;
import com.qd.smreader.skin.callback.SkinApplyCallback;

import java.io.File;

/**
 * Loads a skin file's resources off the main thread, then makes them the loader's current skin,
 * saves the path as the custom skin and tells the theme listeners. A file that does not load is
 * deleted when isDelete is set, so that it is downloaded again next time.
 */
final class SkinLoadTask extends AsyncTask<String, Void, SkinResources> {

    private final SkinLoader loader;
    private final SkinApplyCallback callback;
    private final Context context;
    private final boolean isDelete;
    private String path;

    SkinLoadTask(SkinLoader loader, SkinApplyCallback callback, Context context, boolean isDelete) {
        this.loader = loader;
        this.callback = callback;
        this.context = context;
        this.isDelete = isDelete;
    }

    @Override
    protected SkinResources doInBackground(String... paths) {
        path = paths[0];
        SkinResources resources = null;
        try {
            resources = path == null ? null : loader.loadResources(context, path);
        } catch (RuntimeException e) {
            // A file that is no skin archive (a broken download) has no package info to read.
        }
        if (resources == null && isDelete && path != null) {
            new File(path).delete();
        }
        return resources;
    }

    @Override
    protected void onPostExecute(SkinResources resources) {
        if (resources != null) {
            loader.resources = resources;
            loader.packageName = resources.getSkinName();
            loader.disabled = false;
            SkinSettings.setCustomSkinPath(path);
            SkinManager.getInstance().notifyThemeUpdate();
        }
        if (callback != null) {
            callback.onThemeLoaded(resources != null, resources != null ? resources.getSkinName() : null);
        }
    }
}
