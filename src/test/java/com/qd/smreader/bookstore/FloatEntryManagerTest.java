package com.qd.smreader.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.qd.netprotocol.NdDataHelper;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.style.ZoneManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The floating store entry: the sign-in entry while today's sign-in is due, else the earn-coins entry once a day. */
@RunWith(RobolectricTestRunner.class)
public class FloatEntryManagerTest {

    @After
    public void release() {
        FloatEntryManager.getInstance().reset();
        ZoneManager.setZoneConfig(null);
    }

    @Test
    public void signEntryFirstThenTheCoinsEntryOpensItsPageOncePerDay() {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(shelf);
        AbstractFloatEntryView sign = FloatEntryManager.getInstance().show(layout, shelf);
        assertEquals(FloatEntryManager.BOOKSTORE_COMMON_SIGN_ENTRY, sign.getViewType());
        assertTrue(sign instanceof Rotate2dFloatEntryView);
        assertSame(layout, sign.getParent());

        NdDataHelper.setLastSignTime(System.currentTimeMillis());
        AbstractFloatEntryView coins = FloatEntryManager.getInstance().show(layout, shelf);
        assertEquals(FloatEntryManager.BOOKSTORE_SHOPPING_MONEY_ENTRY, coins.getViewType());
        assertTrue(coins instanceof Rotate3dFloatEntryView);
        assertEquals(1, layout.getChildCount());

        NdZoneConfigData config = new NdZoneConfigData(null);
        config.MoneyBarUrl = "http://localhost/coins";
        ZoneManager.setZoneConfig(config);
        coins.innerImageView.performClick();
        Intent page = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("code_visit_url").startsWith("http://localhost/coins"));

        // opened today: no entry until tomorrow; a refresh without a layout hides the shown one
        FloatEntryManager.getInstance().show(null, null);
        assertEquals(View.GONE, coins.getVisibility());
        assertNull(FloatEntryManager.getInstance().show(layout, shelf));
    }
}
