package com.qd.smreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.guide.ShelfGuideActivity;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.update.UpdateInfo;
import com.qd.smreader.zone.ShowInfoBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The about screen: version shown, its rows open help, the shelf guide and network diagnosis; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOpensItsPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppGlobalDataManager.getInstance().getVersionName(),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        ShadowActivity shadow = shadowOf(about);

        about.findViewById(R.id.net_diagnosis).performClick();
        assertEquals(NetDiagnosisActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.help).performClick();
        Intent help = shadow.getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("file:///android_asset/help.htm", help.getStringExtra("code_visit_url"));
        assertTrue(AdaptConfig.getInstance().isWizardEnabled());
        // the version is shown in the panel that a tap opens the guide from
        assertEquals(about.findViewById(R.id.panel_version), about.findViewById(R.id.tv_version).getParent());
        about.findViewById(R.id.panel_version).performClick();
        Intent guide = shadow.getNextStartedActivity();
        assertEquals(ShelfGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(1, guide.getIntExtra("tutorials", 0));
        about.findViewById(R.id.common_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void fromTheShellTheVersionShowsUntilAnUpdateIsFound() {
        AppStartForTests.init();
        ActivityController<ShuCheng> shell = AppStartForTests.startShell();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(AppGlobalDataManager.getInstance().getVersionName(),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        UpdateInfo newer = new UpdateInfo();
        newer.setVersion("99.0");
        shell.get().getSlideMenuHelper().showUpdateHint(newer);
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("发现新版本", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        shell.pause().stop().destroy();
    }
}
