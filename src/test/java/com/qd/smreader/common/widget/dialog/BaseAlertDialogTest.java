package com.qd.smreader.common.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAlertDialogTest {

    private final List<Integer> clicks = new ArrayList<Integer>();
    private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clicks.add(which);
        }
    };

    private BaseAlertDialog show() {
        AppStartForTests.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAlertDialog dialog = new BaseAlertDialog.Builder(activity).setTitle("Update").setMessage("A new version")
                .setPositiveButton("Download", listener).setNegativeButton("Later", listener).show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void theDialogShowsItsTextAndThePositiveButtonAnswersAndCloses() {
        BaseAlertDialog dialog = show();
        assertEquals("A new version", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("Download", ((TextView) dialog.findViewById(R.id.button1)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.button3).getVisibility());

        dialog.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + "]", clicks.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theNegativeButtonAnswersButLeavesTheDialogOpen() {
        BaseAlertDialog dialog = show();
        dialog.findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + DialogInterface.BUTTON_NEGATIVE + "]", clicks.toString());
        assertTrue(dialog.isShowing());
    }
}
