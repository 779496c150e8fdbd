package com.qd.smreader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.app.handyreader.R;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The novice gift: offered once to a logged-in user past the community guide; its receive button opens the gift page. */
@RunWith(RobolectricTestRunner.class)
public class NoviceGiftTest {

    @After
    public void logOut() {
        LoginState.setSession(null, null);
    }

    @Test
    public void giftIsOfferedOnceAndItsLinkOpens() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.getSharedPreferences("NOVICE_GIFT", Context.MODE_PRIVATE).edit().putString("url", "http://localhost/gift").commit();
        home.getSharedPreferences("GUIDE_POP", Context.MODE_PRIVATE).edit().putBoolean("shelf_community", true).commit();
        NoviceGiftHelper.showNoviceGift(home);
        assertNull(shadowOf(home).getNextStartedActivity());

        LoginState.setSession("s1", new UserAccount());
        NoviceGiftHelper.showNoviceGift(home);
        Intent offer = shadowOf(home).getNextStartedActivity();
        assertEquals(NoviceGiftActivity.class.getName(), offer.getComponent().getClassName());
        NoviceGiftHelper.showNoviceGift(home);
        assertNull(shadowOf(home).getNextStartedActivity());

        NoviceGiftActivity gift = Robolectric.buildActivity(NoviceGiftActivity.class, offer).setup().get();
        assertTrue(gift.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        gift.findViewById(R.id.novice_receive).performClick();
        ShadowActivity shadow = shadowOf(gift);
        Intent page = shadow.getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("code_visit_url").startsWith("http://localhost/gift"));
        assertTrue(gift.isFinishing());
    }
}
