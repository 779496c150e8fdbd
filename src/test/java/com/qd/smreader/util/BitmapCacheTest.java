package com.qd.smreader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void localImageLoadsOnceThenComesFromTheCache() throws Exception {
        File png = tmp.newFile("cover.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapCache cache = new BitmapCache();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final Bitmap[] loaded = new Bitmap[1];
        BitmapCache.LoadCallback callback = (v, bitmap, extras) -> loaded[0] = bitmap;
        cache.loadBitmap(view, png.getPath(), null, callback);
        for (int i = 0; i < 3000 && loaded[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(6, loaded[0].getWidth());
        Bitmap first = loaded[0];
        loaded[0] = null;
        cache.loadBitmap(view, png.getPath(), null, callback);
        assertSame(first, loaded[0]);
        assertSame(first, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
