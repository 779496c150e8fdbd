package com.qd.smreader.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.SmsManager;

import com.qd.smreader.common.AppStartForTests;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class NdActionDispatcherTest {

    private Activity activity;
    private WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppStartForTests.init();
        webView = new WebView(activity);
        webView.loadUrl("http://localhost/page");
        NdActionDispatcher.pendingEntity = null;
    }

    @Test
    public void everyActionThatServerPagesNameMakesItsOwnAction() throws Exception {
        String[] names = {"activityshare", "addshelfbook", "autoupgrade", "bindphone", "callalixpay",
                "callsmssend", "duomeng", "paypandacoin", "readusermessage", "share", "paybox"};
        for (String name : names) {
            assertEquals(name, NdAction.create(activity, name).getActionName());
        }
    }

    @Test
    public void smsSendActionSendsTheTextAndOpensTheCallbackOnceSent() {
        assertTrue(NdActionDispatcher.create(activity).dispatch(webView,
                "ndaction:callsmssend(10086,hello,http://localhost/done)", null, null, false));
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sms.getDestinationAddress());
        assertEquals("hello", sms.getText());

        activity.sendOrderedBroadcast(new Intent(CallSmsSendNdAction.ACTION_SMS_SENT).setPackage(activity.getPackageName()),
                null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://localhost/done", webView.getUrl());
    }

    @Test
    public void runAppOpensTheMarketOfAnInstalledStoreThatHasNoKnownPage() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.oppo.market";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(activity.getPackageManager()).installPackage(store);
        NdActionDispatcher.create(activity).dispatch(webView, "ndaction:runapp(com.oppo.market)", null, null, false);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.oppo.market", market.getPackage());
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
    }
}
