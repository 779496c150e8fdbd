package com.qd.smreaderlib.parser.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageLayoutBuilderTest {

    /** One text line of two words, ten pixels high: columns 10..29 and 60..79 hold ink. */
    private static Bitmap twoWords() {
        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 10; y < 20; y++) {
            for (int x = 10; x < 30; x++) {
                bitmap.setPixel(x, y, Color.BLACK);
                bitmap.setPixel(x + 50, y, Color.BLACK);
            }
        }
        return bitmap;
    }

    @Test
    public void wordsOfALineArePackedIntoRowsOfTheWidth() {
        ArrayList<ArrayList<Rect>> wide = new PageLayoutBuilder(twoWords(), 100, 800).build();
        assertEquals(1, wide.size());
        assertEquals(new Rect(10, 10, 32, 20), wide.get(0).get(0));
        assertEquals(new Rect(60, 10, 82, 20), wide.get(0).get(1));

        ArrayList<ArrayList<Rect>> narrow = new PageLayoutBuilder(twoWords(), 40, 800).build();
        assertEquals(2, narrow.size());
        assertEquals(new Rect(60, 10, 82, 20), narrow.get(1).get(0));
    }

    @Test
    public void aWordWiderThanTheRowIsCutAndABlankPictureHasNoRows() {
        ArrayList<ArrayList<Rect>> rows = new PageLayoutBuilder(twoWords(), 15, 800).build();
        assertEquals(new Rect(10, 10, 25, 20), rows.get(0).get(0));
        assertEquals(new Rect(25, 10, 32, 20), rows.get(1).get(0));

        Bitmap blank = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(new PageLayoutBuilder(blank, 100, 800).build());
    }
}
