package com.qd.smreader.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The paypandacoin action that a book page triggers, answered by the pay server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookPaymentActionTest {

    @After
    public void unpaidAgain() {
        PaymentClient.answerWith(null);
    }

    /** Dispatches the page's pay action and returns how often the page was reloaded once answered. */
    private static int reloadsAfterPaying(Activity activity, String item) throws Exception {
        AppStartForTests.init();
        ApplicationInit.serverHost = "http://localhost/";
        WebView page = new WebView(activity);
        assertTrue(NdActionDispatcher.create(activity).dispatch(page,
                "ndaction:paypandacoin(" + item + ",Book,100,http://localhost/pay,42)", null, null, false));
        // The pay request starts on the main thread, runs on its own and posts its answer back: a reload, or a dialog.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2000 && reloads(page) == 0 && ShadowDialog.getLatestDialog() == shown; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reloads(page);
    }

    private static int reloads(WebView page) {
        return shadowOf((android.webkit.WebView) page.getChildAt(0)).getReloadInvocations();
    }

    @Test
    public void theBookPageReloadsOnlyWhenThePayServerSaysPaid() throws Exception {
        assertEquals(0, reloadsAfterPaying(Robolectric.buildActivity(Activity.class).setup().get(), "item1"));
        // The unpaid answer is shown with retry and cancel.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        PaymentClient.answerWith(new ResultMessage(BasePaymentHandler.RESULT_PAID));
        assertTrue(reloadsAfterPaying(Robolectric.buildActivity(Activity.class).setup().get(), "item2") > 0);
    }
}
