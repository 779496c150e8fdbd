package com.app.handyreader;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.qd.smreader.bookread.chm.CHMIndex2Activity;
import com.qd.smreader.bookread.epub.EpubInfoActivity;
import com.qd.smreader.bookread.ndb.NdbType1Activity;
import com.qd.smreader.common.Wait;
import com.qd.smreader.skin.ThemeHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    /** Started by the reader's contents (CHM, NDB, EPUB), the personal centre's skin button and the log out. */
    @Test
    public void theActivitiesTheAppStartsAreDeclared() {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> started : new Class<?>[] {CHMIndex2Activity.class, NdbType1Activity.class,
                EpubInfoActivity.class, ThemeHomeActivity.class, Wait.class}) {
            assertNotNull(started.getName(), app.getPackageManager().resolveActivity(new Intent(app, started), 0));
        }
    }
}
