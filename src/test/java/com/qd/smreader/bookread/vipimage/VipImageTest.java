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

    @Test
    public void aTallComicPageIsLaidOutWithItsMenuHiddenAndItsBackItemCloses() throws Exception {
        AppStartForTests.init();
        File file = File.createTempFile("comic", ".gif");
        java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(600, 3000,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = page.createGraphics();
        g.fillRect(0, 0, 600, 3000);
        g.setColor(java.awt.Color.BLACK);
        for (int y = 20; y < 3000; y += 40) {
            g.fillRect(10, y, 100, 20);
            g.fillRect(150, y, 100, 20);
        }
        javax.imageio.ImageIO.write(page, "gif", file);
        VipImage image = Robolectric.buildActivity(VipImage.class, new Intent().putExtra("absolutePath", file.getPath()))
                .setup().get();
        for (int i = 0; i < 2000 && image.needsReload; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!image.pageRects.isEmpty());
        assertEquals(android.view.View.INVISIBLE, image.menuLayout.getVisibility());
        image.findViewById(com.app.handyreader.R.id.vip_menu_item_6).performClick();
        assertTrue(image.isFinishing());
    }
}
