package com.qd.smreader.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.common.AppStartForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reading preference screen that the shelf guide's 立即体验 opens on a first install. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserChangePartyActivityTest {

    @Test
    public void thePickedPreferenceIsKeptForTheLoginToReportAndTheScreenCloses() throws Exception {
        AppStartForTests.init();
        assertEquals(-1, NdDataHelper.getChangeParty());
        UserChangePartyActivity party = Robolectric.buildActivity(UserChangePartyActivity.class).setup().get();
        ViewGroup root = (ViewGroup) party.findViewById(android.R.id.content);
        ViewGroup choices = (ViewGroup) root.getChildAt(0);
        Button girls = (Button) choices.getChildAt(2);
        assertEquals("女生", girls.getText().toString());
        assertTrue(girls.isShown() && girls.getHeight() > 0);

        girls.performClick();
        for (int i = 0; i < 100 && !party.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(party.isFinishing());
        assertEquals(1, NdDataHelper.getChangeParty());
    }
}
