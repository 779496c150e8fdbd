package com.qd.smreader.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ResultMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The chapter purchase that the reader opens at a charged chapter's end. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHintActivityTest {

    @After
    public void unpaidAgain() {
        PaymentClient.answerWith(null);
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the hint as the reader does, buys now and waits for the pay server's answer. */
    private static PurchaseHintActivity buyNow() throws Exception {
        AppStartForTests.init();
        SimplePaymentEntity chapter = new SimplePaymentEntity();
        chapter.setTitle("Chapter 3");
        chapter.setUrl("http://localhost/pay/chapter3");
        chapter.setSubtitle("/download/none/chapter3.txt");
        Intent intent = new Intent().putExtra("code_from", "TextViewerActivity")
                .putExtra("code_des", "Chapter 3 costs 10 coins")
                .putExtra("code_payment_entity", chapter)
                .putExtra("code_destine_relative_directory", "/download/book");
        PurchaseHintActivity activity = Robolectric.buildActivity(PurchaseHintActivity.class, intent).setup().get();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertTrue(click(hint.getWindow().getDecorView(), activity.getString(R.string.btn_buy_now)));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2000 && ShadowDialog.getLatestDialog() == hint && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void buyingAChapterShowsTheFailureUntilThePayServerSaysPaid() throws Exception {
        PurchaseHintActivity unpaid = buyNow();
        assertFalse(unpaid.isFinishing());
        // The pay server's word comes up with confirm and cancel.
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure.isShowing());
        // Cancel there leaves the chapter unbought and tells the reader so.
        assertTrue(click(failure.getWindow().getDecorView(), unpaid.getString(R.string.cancel)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unpaid.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());

        PaymentClient.answerWith(new ResultMessage(BasePaymentHandler.RESULT_PAID));
        PurchaseHintActivity paid = buyNow();
        assertTrue(paid.isFinishing());
        assertTrue(paid.paymentEntity.isPaid());
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
    }
}
