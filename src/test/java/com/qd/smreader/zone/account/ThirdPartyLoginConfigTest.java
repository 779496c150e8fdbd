package com.qd.smreader.zone.account;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.app.handyreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's global config (assets) names the share and login platforms that the app offers. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginConfigTest {

    @Test
    public void theAccountScreenOffersTheConfiguredLogIns() {
        ChangeAccountActivity screen = Robolectric.buildActivity(ChangeAccountActivity.class).setup().get();
        for (int login : new int[] {R.id.login_weibo, R.id.login_qq, R.id.login_weixin}) {
            assertEquals(View.VISIBLE, screen.findViewById(login).getVisibility());
        }
    }
}
