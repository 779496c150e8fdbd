package com.qd.smreader.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.share.helper.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogActivityTest {

    @Test
    public void aShareActionsTargetCopiesThePageAddressAndClosesThePanel() {
        Context app = AppStartForTests.init();
        ShareData data = new ShareData();
        data.setTitle("A book");
        data.setTargetUrl("http://localhost/book/1");
        Intent intent = new Intent(app, ShareDialogActivity.class);
        intent.putExtra("share_data", data);
        intent.putExtra("share_target", ShareMedia.COPY.sortOrder);

        ShareDialogActivity activity = Robolectric.buildActivity(ShareDialogActivity.class, intent).setup().get();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://localhost/book/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(activity.isFinishing());
    }
}
