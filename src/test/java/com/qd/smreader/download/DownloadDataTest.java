package com.qd.smreader.download;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadDataTest {

    @Test
    public void aDownloadHandedToAPanelInAnIntentKeepsItsFields() {
        DownloadData data = new DownloadData();
        data.setId("1_abc");
        data.setName("reader.apk");
        data.setUrl("http://127.0.0.1/reader.apk");
        data.setPath("/sdcard/smreader/download/reader.apk");
        data.setType(1);
        data.setExtensionType(1);
        data.setState(3);
        data.setShowNotification(1);

        Intent intent = new Intent().putExtra("download_data", data);
        intent.setExtrasClassLoader(DownloadData.class.getClassLoader());
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        copy.setExtrasClassLoader(DownloadData.class.getClassLoader());
        DownloadData read = copy.getParcelableExtra("download_data");

        assertEquals("1_abc", read.getId());
        assertEquals("reader.apk", read.getName());
        assertEquals("http://127.0.0.1/reader.apk", read.getUrl());
        assertEquals("/sdcard/smreader/download/reader.apk", read.getPath());
        assertEquals(1, read.getType());
        assertEquals(1, read.getExtensionType());
        assertEquals(3, read.getState());
        assertEquals(1, read.getShowNotification());
    }
}
