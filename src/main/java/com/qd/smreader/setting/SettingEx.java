/*
 * Hosts the settings screen as an activity group. It has a title bar with a back button and a body
 * that embeds SettingOtherEx, started through the LocalActivityManager under the id Module3. The
 * absolutePath, real_path and from_read_activity extras are passed on unchanged to the embedded
 * activity, and onDestroy destroys it by the same id. initSettingScheme is a static helper: it
 * writes the default colour schemes when the SettingScheme directory is missing or empty, then
 * loads the day or night scheme and applies the theme mode.
 */
package com.qd.smreader.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivityGroup;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

public class SettingEx extends BaseActivityGroup {

    private LinearLayout bodyLayout = null;

    /**
     * 方案目录为空时写入默认方案，然后加载当前方案
     */
    static void initSettingScheme() {
        try {
            // listFiles returns null when the path is not a readable directory, and that case is
            // treated like an empty folder.
            File file = new File(StoragePaths.resolvePath("SettingScheme/"));
            File[] files;
            if (!file.exists() || (files = file.listFiles()) == null || files.length == 0) {
                try {
                    FileUtil.saveSchemes(ColorSchemeFactory.createDefaultSchemes());
                    // The initialized flag is set only after saving succeeds; a failure is logged
                    // and loading still goes ahead.
                    ReaderSettings.getInstance().setSchemeInitialized(true);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            // The scheme to load is chosen by the day-scheme selection, which is checked
            // separately from the day/night mode applied below.
            FileUtil.loadScheme(ReaderSettings.getInstance().isDaySchemeSelected()
                    ? ReaderSettings.getInstance().getDayScheme() : ReaderSettings.getInstance().getNightScheme());
        } catch (Exception e) {
            Logger.error(e);
        }
        // Sits outside the try, so the theme mode is applied even when writing or loading schemes
        // threw.
        ReaderSettings.getInstance().applyThemeMode(ReaderSettings.getInstance().isDayMode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settingview_layout_ex);
        if (AppUtils.isKitKatOrLater()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        TextView title = (TextView) findViewById(R.id.name_label);
        title.setText(R.string.common_label_setting);

        findViewById(R.id.common_back).setOnClickListener(backClickListener);

        bodyLayout = (LinearLayout) findViewById(R.id.setting_view_body);
        Intent intent = new Intent(SettingEx.this, SettingOtherEx.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("absolutePath", getIntent().getStringExtra("absolutePath"));
        intent.putExtra("real_path", getIntent().getStringExtra("real_path"));
        intent.putExtra("from_read_activity", getIntent().getBooleanExtra("from_read_activity", false));
        // The same Module3 id is used in onDestroy to tear down the embedded activity.
        Window window = getLocalActivityManager().startActivity("Module3", intent);
        View view = window.getDecorView();
        // The decor view is checked for null before it is added to the body, stretched to fill
        // both dimensions.
        if (view != null) {
            bodyLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onDestroy() {
        getLocalActivityManager().destroyActivity("Module3", true);
        super.onDestroy();
    }

    private View.OnClickListener backClickListener = new SettingExClickListener(this);
}
