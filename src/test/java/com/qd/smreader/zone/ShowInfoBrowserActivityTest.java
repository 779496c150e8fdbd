package com.qd.smreader.zone;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.view.WebGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowInfoBrowserActivityTest {

    @Test
    public void opensTheServersPageInItsWebView() {
        AppStartForTests.init();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowInfoBrowserActivity.class)
                .putExtra("code_visit_url", "http://store.example/info?id=7");
        ShowInfoBrowserActivity activity = Robolectric.buildActivity(ShowInfoBrowserActivity.class, intent).setup().get();

        WebGroup group = (WebGroup) activity.findViewById(R.id.shop_webview);
        assertEquals("http://store.example/info?id=7", group.getInnerWebView().getUrl());
    }
}
