package com.qd.smreader.bookshelf.cloud;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.NdCloudBookshelfData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.AppStartForTests;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudBookshelfActivityTest {

    private static NdCloudBookshelfData.CloudBookInfo book(String id) {
        NdCloudBookshelfData.CloudBookInfo info = new NdCloudBookshelfData.CloudBookInfo();
        info.ResID = id;
        info.ResName = "Book " + id;
        return info;
    }

    @Test
    public void theAccountsBooksAreListedAndSelectAllPicksThemAll() {
        AppStartForTests.init();
        ApplicationInit.serverHost = "http://localhost:9";
        CloudBookshelfActivity page = Robolectric.buildActivity(CloudBookshelfActivity.class).setup().get();

        NdCloudBookshelfData data = new NdCloudBookshelfData();
        data.bookInfoList = new ArrayList<>();
        data.bookInfoList.add(book("11"));
        data.bookInfoList.add(book("12"));
        new ShelfPullHandler(page, UrlConfig.apiAct1031Url).onPulled(0, data, null);
        assertEquals(2, page.adapter.getCount());
        assertEquals(View.VISIBLE, page.editButton.getVisibility());

        page.findViewById(R.id.right_view).performClick();
        page.findViewById(R.id.topBarTitle).performClick();
        assertEquals("11,12", page.adapter.getSelectedBookIds());
    }
}
