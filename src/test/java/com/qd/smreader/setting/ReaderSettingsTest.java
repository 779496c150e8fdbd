package com.qd.smreader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {

    @Before
    public void setUp() {
        ReaderSettings.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsAreKeptAcrossInstances() {
        ReaderSettings settings = ReaderSettings.getInstance();
        settings.setFontSizeIndex(10);
        settings.setPagingMode(-1);
        settings.setParagraphDistance(2.0f);
        settings.setScaleIndent(0);
        settings.setDayMode(false);
        settings.setColorPoints(new PointF[]{new PointF(1f, 2f), new PointF(3f, 4f)});

        ReaderSettings.init(RuntimeEnvironment.getApplication());
        ReaderSettings again = ReaderSettings.getInstance();
        assertEquals(10, again.getTextSizeLevel());
        assertEquals(-1, again.pageTurnMode);
        assertEquals(-1, again.pagingMode);
        assertEquals(2.0f, again.paragraphDistance, 0f);
        assertFalse(again.paragraphIndent);
        assertTrue(again.nightMode);
        assertEquals(1, again.getNightMode());
        assertEquals(3f, again.getTouchPoints()[1].x, 0f);
    }

    @Test
    public void schemeNameAndColoursFollowDayOrNight() {
        ReaderSettings settings = ReaderSettings.getInstance();
        settings.setDayMode(true);
        settings.setTitle("day");
        settings.setTextColor(0xFF000001);
        settings.setDayMode(false);
        assertNull(settings.getColorSchemeName());
        assertEquals(ReaderSettings.getNightColors()[0], settings.getTextColor());
        settings.setTitle("night");
        assertEquals("day", settings.getDayScheme());
        assertEquals("night", settings.getColorSchemeName());
        settings.setDayMode(true);
        assertEquals(0xFF000001, settings.getTextColor());
    }

    @Test
    public void resetRestoresDefaults() {
        ReaderSettings settings = ReaderSettings.getInstance();
        settings.setPageTurnMode(2);
        settings.setTextSizeLevel(20);
        settings.resetSettings();
        assertEquals(0, settings.pageTurnMode);
        assertEquals(6, settings.getFontSize());
        assertTrue(settings.needResetRenderer());
    }

    @Test
    public void resetRestoresTheNightColours() {
        ReaderSettings settings = ReaderSettings.getInstance();
        settings.setDayMode(false);
        settings.setTextColor(0xFF000002);
        settings.setGroundColor(0xFF000003);
        settings.resetSettings();
        settings.setDayMode(false);
        assertEquals(ReaderSettings.getNightColors()[0], settings.getTextColor());
        assertEquals(ReaderSettings.getNightColors()[1], settings.getBackgroundColor());
    }

    @Test
    public void turningAFontStyleOffMarksTheTextForANewLayout() {
        AppStartForTests.init();
        SettingFontType screen = Robolectric.buildActivity(SettingFontType.class).setup().get();
        for (int id : new int[]{R.id.font_bold, R.id.font_italy, R.id.font_underline}) {
            screen.findViewById(id).performClick();
            ReaderSettings.getInstance().refreshStyle();
            screen.findViewById(id).performClick();
            assertTrue(ReaderSettings.getInstance().isRelayoutNeeded());
        }
    }
}
