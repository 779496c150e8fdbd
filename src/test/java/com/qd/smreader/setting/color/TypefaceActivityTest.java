package com.qd.smreader.setting.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.download.DownloadManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The font screen: its title bar over the list of fonts, the default one first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TypefaceActivityTest {

    /** The font screen, its download service bound, once it shows its fonts. */
    public static TypefaceActivity open(Application app) {
        DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManagerService.class),
                service.onBind(null));
        TypefaceActivity fonts = Robolectric.buildActivity(TypefaceActivity.class, new Intent(app, TypefaceActivity.class))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return fonts;
    }

    @Test
    public void theFontScreenShowsItsTitleOverTheFonts() {
        TypefaceActivity fonts = open(AppStartForTests.init());
        TextView title = (TextView) fonts.findViewById(R.id.name_label);
        assertEquals("字体样式", title.getText().toString());
        View row = fonts.listView.getChildAt(0);
        assertEquals("默认", ((TextView) row.findViewById(R.id.typeface_name)).getText().toString());
        int[] titleAt = new int[2];
        int[] rowAt = new int[2];
        title.getLocationInWindow(titleAt);
        row.getLocationInWindow(rowAt);
        assertTrue(title.isShown() && row.isShown() && titleAt[1] + title.getHeight() <= rowAt[1]);
    }
}
