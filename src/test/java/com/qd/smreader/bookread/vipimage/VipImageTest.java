package com.qd.smreader.bookread.vipimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.qd.smreader.bookread.picture.ViewImage;
import com.qd.smreader.common.AppStartForTests;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class VipImageTest {

    @Test
    public void aPictureSmallerThanTheScreenOpensInThePictureViewer() throws Exception {
        AppStartForTests.init();
        File file = File.createTempFile("comic", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("absolutePath", file.getPath()).putExtra("rotateSetp", 1);
        VipImage image = Robolectric.buildActivity(VipImage.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = Shadows.shadowOf(image).getNextStartedActivity();
        assertEquals(ViewImage.class.getName(), next.getComponent().getClassName());
        assertEquals(file.getPath(), next.getStringExtra("filepath"));
        assertEquals(1, next.getIntExtra("rotateSetp", 0));
        assertTrue(image.isFinishing());
    }
}
