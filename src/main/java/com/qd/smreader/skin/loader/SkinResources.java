/*
 * A Resources subclass built from the given asset manager, display metrics and configuration,
 * which also carries the path and name of the skin these resources came from.
 */
package com.qd.smreader.skin.loader;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class SkinResources extends Resources {
    private String skinName;
    private String skinPath;

    public SkinResources(AssetManager assetmanager, DisplayMetrics displaymetrics, Configuration configuration, String skinPath, String skinName) {
        super(assetmanager, displaymetrics, configuration);
        this.skinPath = skinPath;
        this.skinName = skinName;
    }

    public final String getSkinPath() {
        return skinPath;
    }

    public final String getSkinName() {
        return skinName;
    }
}
