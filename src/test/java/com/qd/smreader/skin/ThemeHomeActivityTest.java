package com.qd.smreader.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemeHomeActivityTest {

    /** As the personal centre's skin button opens it: its title bar stands above the theme list. */
    @Test
    public void theThemePageShowsItsTitleAboveItsList() {
        Application app = AppStartForTests.init();
        ThemeHomeActivity themes = Robolectric.buildActivity(ThemeHomeActivity.class,
                new Intent(app, ThemeHomeActivity.class).putExtra("code_visit_url", (String) null)).setup().get();
        TextView title = (TextView) themes.findViewById(R.id.name_label);
        assertEquals(app.getString(R.string.label_change_theme), title.getText().toString());
        int[] titleAt = new int[2];
        int[] listAt = new int[2];
        title.getLocationInWindow(titleAt);
        View list = themes.findViewById(R.id.theme_gridview);
        list.getLocationInWindow(listAt);
        assertTrue(title.isShown() && list.isShown() && titleAt[1] + title.getHeight() <= listAt[1]);

        themes.findViewById(R.id.common_back).performClick();
        assertTrue(themes.isFinishing());
    }
}
