package com.qd.smreader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.handyreader.R;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZineDialogActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = AppStartForTests.init();
    }

    @Test
    public void theUpdateDialogAsksAndADownloadAnswerReturnsOkWithTheNewVersionUrl() {
        Intent intent = new Intent(app, ZineDialogActivity.class)
                .putExtra("dialogContent", app.getString(R.string.softUpdate_label_askForUpdate))
                .putExtra("lastVersionUrl", "http://localhost/app.apk");
        ZineDialogActivity activity = Robolectric.buildActivity(ZineDialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseAlertDialog dialog = (BaseAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.download_immediately),
                ((android.widget.TextView) dialog.findViewById(R.id.button1)).getText().toString());

        dialog.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://localhost/app.apk", shadowOf(activity).getResultIntent().getStringExtra("lastVersionUrl"));
    }

    @Test
    public void theReminderDialogShowsItsTextAndClosesOnCancel() {
        Intent intent = new Intent(app, ReZineDialogActivity.class).putExtra("dialogContent", "Version 2 is out")
                .putExtra("lastVersionUrl", "http://localhost/app.apk");
        ReZineDialogActivity activity = Robolectric.buildActivity(ReZineDialogActivity.class, intent).setup().get();
        assertEquals("Version 2 is out",
                ((android.widget.TextView) activity.findViewById(R.id.dialog_msg)).getText().toString());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.zineDialog_textView_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
