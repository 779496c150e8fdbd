package com.qd.smreader.bookread.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.qd.smreader.bookread.vipimage.VipImage;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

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

    /** Shows the picture as the picture reader hands it on and taps it at x. */
    private static ViewImage tap(Intent picture, float x) {
        VipImage reader = Robolectric.buildActivity(VipImage.class, picture).setup().get();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewImage viewer = Robolectric.buildActivity(ViewImage.class, Shadows.shadowOf(reader).getNextStartedActivity())
                .setup().get();
        viewer.imageView.layout(0, 0, 300, 400);
        long now = SystemClock.uptimeMillis();
        viewer.onTouch(viewer.imageView, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 100, 0));
        return viewer;
    }

    @Test
    public void tapsTurnAComicZipToItsNextAndPreviousPictures() throws Exception {
        AppStartForTests.init();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StoragePaths.externalDir, 1000, 1000, 1000);
        new File(StoragePaths.externalDir + StoragePaths.getSubDir()).mkdirs();
        File zip = File.createTempFile("comic", ".zip");
        ArrayList<String> names = new ArrayList<>();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < 3; i++) {
                names.add(zip.getName() + i + ".png");
                out.putNextEntry(new ZipEntry(names.get(i)));
                Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        File shown = File.createTempFile("page", ".png");
        try (FileOutputStream out = new FileOutputStream(shown)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the picture reader as the archive list opens it on the middle picture
        Intent middle = new Intent().putExtra("absolutePath", shown.getPath()).putExtra("from", "compressFile")
                .putExtra("compressFileAbsolutePath", zip.getPath()).putExtra("filePosition", 1)
                .putStringArrayListExtra("filePathList", names).putStringArrayListExtra("fileList", names)
                .putStringArrayListExtra("compressEntryIdList", new ArrayList<>(Arrays.asList("0", "1", "2")));
        Intent next = Shadows.shadowOf(tap(middle, 250)).getNextStartedActivity();
        Intent previous = Shadows.shadowOf(tap(middle, 50)).getNextStartedActivity();
        assertEquals(VipImage.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("filePosition", -1));
        assertEquals(0, previous.getIntExtra("filePosition", -1));
        for (Intent turned : new Intent[] {next, previous}) {
            File picture = new File(turned.getStringExtra("absolutePath"));
            assertTrue(picture.getName().equals(names.get(turned.getIntExtra("filePosition", -1))) && picture.delete());
        }
        // turned on from the last picture, the picture stays
        ViewImage last = tap(next.putExtra("absolutePath", shown.getPath()), 250);
        assertTrue(!last.isFinishing() && Shadows.shadowOf(last).getNextStartedActivity() == null);
    }
}
