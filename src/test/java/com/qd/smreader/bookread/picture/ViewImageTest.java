package com.qd.smreader.bookread.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewImageTest {

    @Test
    public void tapOnTheRightAsksForTheNextPicture() throws Exception {
        File file = File.createTempFile("page", ".png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent().putExtra("filepath", file.getPath()).putExtra("rotateSetp", 1);
        ActivityController<ViewImage> controller = Robolectric.buildActivity(ViewImage.class, intent).setup();
        ViewImage activity = controller.get();
        activity.imageView.layout(0, 0, 300, 400);
        long now = SystemClock.uptimeMillis();
        activity.onTouch(activity.imageView, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 250, 100, 0));
        assertTrue(activity.isFinishing());
        assertEquals(ViewImage.RESULT_NEXT, Shadows.shadowOf(activity).getResultCode());
    }
}
