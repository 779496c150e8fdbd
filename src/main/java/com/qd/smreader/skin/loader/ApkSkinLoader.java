/*
 * Loads a skin packaged as an APK file on disk: loadResources builds a Resources object over the
 * file, and load starts a SkinLoadTask with the path. The two night-mode methods store the
 * day-mode setting and start or stop the night gray service on ShuCheng.
 */
package com.qd.smreader.skin.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.skin.callback.SkinApplyCallback;

import java.io.File;

/**
 * 外部皮肤加载器
 */
public final class ApkSkinLoader extends SkinLoader {

    
    @Override
    public void enableNightMode() {
        // enableNightMode stores day mode as true and stops the service, and disableNightMode does
        // the reverse; ShuCheng is touched only when isInstanceCreated reports an instance.
        ReaderSettings.getInstance().setDayMode(true);
        if (ShuCheng.isInstanceCreated()) {
            ShuCheng.getInstance().stopNightGrayService();
        }
    }

    @Override
    public void disableNightMode() {
        ReaderSettings.getInstance().setDayMode(false);
        if (ShuCheng.isInstanceCreated()) {
            ShuCheng.getInstance().startNightGrayService();
        }
    }
    
    /**
     * Returns null when the file is missing or unreadable as a package, or the asset manager cannot be built.
     */
    @Override
    public SkinResources loadResources(Context context, String skinApkPath) {
        SkinResources skinResource = null;
        File file = new File(skinApkPath);
        if (!file.exists()) {
            return skinResource;
        }

        // The archive's package name is needed later, because getIdentifier looks up resource
        // names within one package.
        PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(skinApkPath, PackageManager.GET_ACTIVITIES);
        if (packageArchiveInfo == null) {
            return skinResource;
        }
        String skinPackageName = packageArchiveInfo.packageName;

        AssetManager assetManager;
        try {
            assetManager = AssetManager.class.newInstance();
            // addAssetPath is not public API, so it is reached by reflection; it points the new
            // AssetManager at the APK's resources.
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, skinApkPath);

            Resources resources = context.getResources();
            // Reusing the app's display metrics and configuration makes the skin's resources
            // resolve with the same density and locale qualifiers as the app's.
            skinResource = new SkinResources(assetManager, resources.getDisplayMetrics(), resources.getConfiguration(), skinApkPath, skinPackageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return skinResource;
    }

    @Override
    public void load(Context context, SkinApplyCallback applyCallback, boolean isDelete, String skinPluginPath) {
        new SkinLoadTask(this,applyCallback,context,isDelete).execute(skinPluginPath);
    }

}
