package com.qd.smreader.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.app.handyreader.R;
import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.common.guide.ShelfGuideActivity;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.zone.session.LoginState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    @Test
    public void atTheFirstStartTheGuestsPickAfterTheGuideIsReportedAndTheShelfShows() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            ActivityController<ShuCheng> start = AppStartForTests.startShell();
            ContentServerForTests.waitFor(LoginState::isLoggedIn);
            assertTrue(LoginState.isLoggedIn());
            Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ShelfGuideActivity.class.getName(), guide.getComponent().getClassName());
            start.pause();
            Robolectric.buildActivity(ShelfGuideActivity.class, guide).setup().get()
                    .findViewById(R.id.go_experience).performClick();
            UserChangePartyActivity party = ContentServerForTests.openStarted();

            ContentServerForTests.tap(party.getWindow().getDecorView(), "男生");
            ContentServerForTests.waitFor(() -> party.isFinishing() && NdDataHelper.getChangePartyStatue());
            assertTrue(party.isFinishing());
            assertEquals(0, NdDataHelper.getChangeParty());
            // the server took the guest's preference
            assertTrue(NdDataHelper.getChangePartyStatue());
            start.resume();
            shadowOf((Activity) start.get()).receiveResult(guide, Activity.RESULT_CANCELED, null);
            ContentServerForTests.waitFor(() -> start.get().findViewById(R.id.loading).getVisibility() == View.GONE);
            assertTrue(start.get().getCurrentActivity() instanceof NewBookshelf);
            assertTrue(start.get().getCurrentActivity().findViewById(R.id.bookshelf_person_btn).isShown());
        }
    }
}
