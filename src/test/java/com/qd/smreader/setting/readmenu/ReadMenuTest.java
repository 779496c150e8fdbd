package com.qd.smreader.setting.readmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.textpanel.RenderControlInterface;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadMenuTest {

    /** The reader's side: where the menu's bar asks it to go. */
    static final class Control implements RenderControlInterface {
        float jumpedTo = -1f;

        @Override
        public boolean onScroll(float percent) {
            jumpedTo = percent;
            return true;
        }

        @Override
        public float getProgress() {
            return 12.5f;
        }

        @Override
        public void onEditModeChanged(editMode mode) {
        }

        @Override
        public void refresh() {
        }
    }

    @Before
    public void setUp() {
        AppStartForTests.init();
    }

    @Test
    public void barShowsTheProgressAndDragJumpsThere() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Control control = new Control();
        ReadMenu menu = new ReadMenu(activity, control);
        SeekBar bar = (SeekBar) menu.findViewById(R.id.b_menu_percent_bar);
        menu.show();
        assertEquals(125, bar.getProgress());

        bar.setProgress(375);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(37.5f, control.jumpedTo, 0f);
    }

    @Test
    public void buttonsButBackKeepTheMenuFromReopeningAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ReadMenu menu = new ReadMenu(activity, new Control());
        menu.findViewById(R.id.top_back).performClick();
        assertTrue(AppUtils.getStatusFlag(menu.hashCode()));
        menu.findViewById(R.id.b_menu_next_btn).performClick();
        assertFalse(AppUtils.getStatusFlag(menu.hashCode()));
    }
}
