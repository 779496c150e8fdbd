package com.qd.smreader.setting.popup.colorpicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.textpanel.RenderControlInterface;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.setting.ReaderSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadSettingPopupTest {

    /** The reader's side: told which kind of setting changed. */
    static final class Control implements RenderControlInterface {
        RenderControlInterface.editMode changed;

        @Override
        public boolean onScroll(float percent) {
            return false;
        }

        @Override
        public float getProgress() {
            return 0f;
        }

        @Override
        public void onEditModeChanged(editMode mode) {
            changed = mode;
        }

        @Override
        public void refresh() {
        }
    }

    @Test
    public void presetStyleBecomesTheColourScheme() {
        AppStartForTests.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Control control = new Control();
        ReadSettingPopup popup = new ReadSettingPopup(activity, control);

        popup.findViewById(R.id.read_style5).performClick();
        ReaderSettings settings = ReaderSettings.getInstance();
        assertEquals("样式5", settings.getColorSchemeName());
        assertEquals(0xFF101418, settings.getBackgroundColor());
        assertEquals(0xFF777777, settings.getTextColor());
        assertEquals(RenderControlInterface.editMode.schemeChange, control.changed);
    }
}
