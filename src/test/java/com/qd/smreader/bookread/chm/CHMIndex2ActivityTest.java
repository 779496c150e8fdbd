package com.qd.smreader.bookread.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CHMIndex2ActivityTest {

    @Test
    public void aBrokenBooksContentsCloseWithANotice() throws Exception {
        Application app = AppStartForTests.init();
        File broken = File.createTempFile("broken", ".chm");
        Files.write(broken.toPath(), "not a chm".getBytes("UTF-8"));
        broken.deleteOnExit();
        // the reader starts its contents for a result; on a device an undeclared screen is refused
        shadowOf(app).checkActivities(true);
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        reader.startActivityForResult(new Intent(reader, CHMIndex2Activity.class)
                .putExtra("absolutePath", broken.getPath()).putExtra("chapterIndex", 0), 10000);

        CHMIndex2Activity contents = Robolectric.buildActivity(CHMIndex2Activity.class,
                shadowOf(reader).getNextStartedActivity()).create().get();
        assertTrue(contents.isFinishing());
        assertEquals(app.getString(R.string.unzip_fail), ShadowToast.getTextOfLatestToast());
    }
}
