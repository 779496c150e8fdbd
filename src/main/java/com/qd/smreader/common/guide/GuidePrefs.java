/*
 * Lazily created singleton over the SYSTEM_SETTING preferences that tracks whether the code guide
 * should appear for the current app version. The constructor compares the stored code_guide string
 * with the current version name. markCodeGuideShown stores that version name, so needsCodeGuide
 * then reports false.
 */
package com.qd.smreader.common.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.data.AppGlobalDataManager;

public final class GuidePrefs {
    private static volatile GuidePrefs instance;
    private SharedPreferences prefs;
    private boolean quitShown = false;
    private boolean shelfCodeShown = true;
    private boolean codeGuideChanged;
    private SharedPreferences.Editor editor;

    public static GuidePrefs getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (instance == null)
            synchronized(GuidePrefs.class){
                if (instance == null)
                    instance = new GuidePrefs();
            }
        return instance;
    }

    private GuidePrefs() {
        shelfCodeShown = getPrefs().getBoolean("shelf_code_is_show", true);
        quitShown = getPrefs().getBoolean("shelf_code_is_quit", false);
        codeGuideChanged = !AppGlobalDataManager.getInstance().getVersionName().equals(getPrefs().getString("code_guide", ""));
    }

    public final void markCodeGuideShown() {
        codeGuideChanged = false;
        if (editor == null)
            editor = getPrefs().edit();
        editor.putString("code_guide", AppGlobalDataManager.getInstance().getVersionName());
        editor.commit();
    }


    public final boolean needsCodeGuide() {
        return codeGuideChanged;
    }

    /**
     * ApplicationInit.appContext must be set before the first call, since the preferences are
     * fetched from it on demand.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null)
            prefs = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
        return prefs;
    }
}
