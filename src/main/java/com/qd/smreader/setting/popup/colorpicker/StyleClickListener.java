/*
 * Applies one of the five preset styles. It highlights the tapped view, resets the skin unless a
 * custom skin is in use, saves the preset SettingBean and tells the renderer the scheme changed.
 * It then makes sure the SettingScheme directory holds the default schemes and loads the scheme
 * named for the current day or night mode.
 */
package com.qd.smreader.setting.popup.colorpicker;

import android.util.Log;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookread.text.textpanel.RenderControlInterface;
import com.qd.smreader.setting.ColorSchemeFactory;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.SettingBean;
import com.qd.smreader.skin.attr.SkinUtils;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

// 选中要使用的样式
final class StyleClickListener implements View.OnClickListener {
    final ReadSettingPopup panel;

    StyleClickListener(ReadSettingPopup popup) {
        panel = popup;
    }

    @Override
    public void onClick(View v) {
        StatisticsHelper.recordEvent(panel.getContext(), 70003, "阅读—设置—背景设置");
        // The highlight is set before the old one is cleared, so when the same view is tapped
        // again it stays highlighted.
        v.setBackgroundResource(R.drawable.read_style_bg);
        SkinUtils.applyBackgroundTint(v, "common_green");
        if (panel.selectedStyleView != null && panel.selectedStyleView != v) {
            panel.selectedStyleView.setBackgroundDrawable(null);
        }
        panel.selectedStyleView = v;

        // Maps read_style1..5 to preset slots 0..4 in ReadSettingPopup.schemes.
        int index = -1;
        switch (v.getId()) {
        case R.id.read_style1:
            index = 0;
            break;
        case R.id.read_style2:
            index = 1;
            break;
        case R.id.read_style3:
            index = 2;
            break;
        case R.id.read_style4:
            index = 3;
            break;
        case R.id.read_style5:
            index = 4;
            break;
        default:
            break;
        }

        if ( ! (ReaderSettings.getInstance().isCustomSkin())) {
        	SkinManager.getInstance().resetToDefault();
        }

 
        if (panel.schemes != null && panel.schemes.length > 0 && index < panel.schemes.length) {
            final SettingBean scheme = panel.schemes[index];
            // The chosen preset is saved before the renderer is notified, so the re-render reads
            // the new scheme.
            SettingBean.save(scheme);
        }
        
        panel.renderControl.onEditModeChanged(RenderControlInterface.editMode.schemeChange);
  
     try {
         File file = new File(StoragePaths.resolvePath("SettingScheme/"));
         File[] newfiles;
         // Writes the default schemes only when the directory is missing, unreadable or empty, and
         // marks them initialized only if the write succeeds.
         if (!file.exists() || ((newfiles = file.listFiles()) == null || newfiles.length == 0)) {
             try {
                 FileUtil.saveSchemes(ColorSchemeFactory.createDefaultSchemes());
                 ReaderSettings.getInstance().setSchemesInitialized(true);
             } catch (Exception e) {
                 Log.e("StyleClickListener", "saveSchemes failed", e);
             }
         }
         // Loads the day scheme name in day mode and the night scheme name otherwise; any failure
         // is logged and the click still finishes.
         FileUtil.loadScheme(ReaderSettings.getInstance().isDayMode() ? ReaderSettings.getInstance().getSchemeName() : ReaderSettings.getInstance().getNightSchemeName());
     } catch (Exception e) {
         Log.e("StyleClickListener", "loadScheme failed", e);
     }
    }
}
