package com.qd.smreader.bookread.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.qd.smreader.common.AppStartForTests;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingRecordManagerTest {

    @Test
    public void leavingTheReaderWaitsForTheRecordToBeSavedThenGoesOn() throws Exception {
        AppStartForTests.init();
        ReadingRecordManager records = ReadingRecordManager.getInstance();
        records.clear();
        records.open("book-1");
        assertTrue(records.isReading());

        final AtomicBoolean left = new AtomicBoolean();
        records.save();
        records.setOnFinishCallback(new ReadingRecordManager.OnFinishCallback() {
            @Override
            public void onFinish() {
                left.set(true);
            }
        });
        for (int i = 0; i < 1000 && !left.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(left.get());
        assertFalse(records.isUploading());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("reading_record", Context.MODE_PRIVATE)
                .contains("book-1"));

        // a dropped record is not written
        records.clear();
        records.save();
        assertFalse(records.isUploading());
        assertNull(records.getCurrentBook());
    }
}
