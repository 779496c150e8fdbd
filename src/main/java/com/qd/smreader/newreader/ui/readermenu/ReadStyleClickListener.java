/*
 * Applies one of the five preset reading styles when its button is tapped and marks that button
 * with a tinted background, clearing the mark on the previous choice. Buttons 1 to 5 map to style
 * ids 0 to 4. Any other view id leaves the id at -1 and switches the page to a custom background
 * instead of a preset. After the style is set, the colour schemes are loaded from storage, and the
 * default set is written first when none are stored.
 */
package com.qd.smreader.newreader.ui.readermenu;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.setting.ColorSchemeFactory;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.skin.attr.SkinUtils;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

final class ReadStyleClickListener implements View.OnClickListener {
    final ReaderSettingMenu menu;

    ReadStyleClickListener(ReaderSettingMenu menu) {
        this.menu = menu;
    }

    public final void onClick(View view) {
        StatisticsHelper.recordEvent(menu.getContext(), 70003, "阅读—设置—背景设置");
        view.setBackgroundResource(R.drawable.read_style_bg);
        SkinUtils.applyBackgroundTint(view, "main_theme_color");

        // The old highlight is cleared only when a different view was tapped, so a repeated tap
        // keeps its background.
        if (menu.selectedStyleView != null && menu.selectedStyleView != view) {
            menu.selectedStyleView.setBackgroundDrawable(null);
        }
        menu.selectedStyleView = view;
        boolean presetStyle = true;
        int styleId = -1;
        switch (view.getId()) {
            case R.id.read_style1:
                styleId = 0;
                break;
            case R.id.read_style2:
                styleId = 1;
                break;
            case R.id.read_style3:
                styleId = 2;
                break;
            case R.id.read_style4:
                styleId = 3;
                break;
            case R.id.read_style5:
                styleId = 4;
                break;

            default:
                presetStyle = false;
                break;
        }
        // presetStyle false marks a custom background, so the page view receives the inverse.
        ReaderSettings.getInstance().setPresetStyle(presetStyle);
        menu.pageView.setCustomBackground(!presetStyle);
        // The skin is reloaded only when the settings report that it needs it, before the page
        // takes the new style.
        if (ReaderSettings.getInstance().shouldRefreshSkin()) {
            SkinManager.getInstance().loadSavedSkin();
        }
        menu.pageView.setReadStyle(styleId);
        try {
            // Both the default-scheme write and the scheme load sit in try blocks that swallow
            // failures, so a storage error leaves the style applied but no scheme loaded.
            File styleFile = new File(StoragePaths.resolvePath("SettingScheme/"));
            File[] files = styleFile.exists() ? styleFile.listFiles() : null;
            // write the default colour schemes when none are stored yet
            if (files == null || files.length == 0) {
                try {
                    FileUtil.saveSchemes(ColorSchemeFactory.getDefaultSchemes());
                    ReaderSettings.getInstance().setSchemesSaved(true);
                } catch (Exception e) {
                }
            }

            // Loads whichever scheme the settings mark as current: the primary one when
            // isPrimaryScheme is true, otherwise the secondary one.
            FileUtil.loadScheme(ReaderSettings.getInstance().isPrimaryScheme()
                    ? ReaderSettings.getInstance().getPrimaryScheme()
                    : ReaderSettings.getInstance().getSecondaryScheme());
        } catch (Exception e) {
        }
    }
}
