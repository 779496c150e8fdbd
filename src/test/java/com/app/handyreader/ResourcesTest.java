package com.app.handyreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /** The code names these by number: the cover cache key, the res: cover uri, the indicator's attrs. */
    @Test
    public void numberedResourcesKeepTheirIds() {
        assertEquals(2130837725, R.drawable.bookcover_0);
        assertEquals(2130838135, R.drawable.shelf_default_cover);
        assertArrayEquals(new int[] {R.attr.fillColor, R.attr.strokeColor, R.attr.spacing},
                ResourceIds.Styleable.styleableIds20);
        assertNotNull(BitmapFactory.decodeResource(res, 2130837725));
    }

    @Test
    public void formattedStringsTakeTheirArguments() {
        assertEquals("共3本", context.getString(R.string.bookshelf_folder_count_text, 3));
        assertEquals("书友圈(12人)", context.getString(R.string.chat_room_usercount_title, "书友圈", "12"));
    }

    /** Arrays read by index: the paging mode -1..2 is offset by one, and operation menus map rows to operations. */
    @Test
    public void arraysHoldTheItemsTheCodeIndexes() {
        assertEquals(4, res.getStringArray(R.array.paging_setting_value).length);
        assertEquals(3, res.getStringArray(R.array.gender).length);
        assertEquals(5, res.getStringArray(R.array.fileoperations_not_lib_file).length);
        assertEquals(res.getStringArray(R.array.paragraph_distance).length,
                res.getStringArray(R.array.paragraph_distance_value).length);
    }

    @Test
    public void rawFilesAreReadable() throws Exception {
        try (InputStream in = res.openRawResource(R.raw.nd_action)) {
            Properties actions = new Properties();
            actions.load(in);
            assertEquals("com.qd.smreader.zone.ndaction.DownloadNdAction", actions.getProperty("download"));
        }
        try (DataInputStream in = new DataInputStream(res.openRawResource(R.raw.pinyin))) {
            short[] table = new short[20902];
            for (int i = 0; i < table.length; i++) {
                table[i] = in.readShort();
            }
            // 阿 (a) sorts before 中 (zhong)
            assertTrue(table['阿' - 0x4e00] < table['中' - 0x4e00]);
        }
    }
}
