package com.qd.smreader.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.NdSearchFilterData;
import com.qd.netprotocol.NdStyleFormDataTest.Packet;
import com.qd.smreader.common.AppStartForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchFilterActivityTest {

    @Test
    public void theChosenFiltersGoBackWithTheKeyword() {
        AppStartForTests.init();
        Packet filter = new Packet().s("State").i(0).i(0).i(2)
                .record(new Packet().s("Done").s("12").s("ndaction:search(full)"))
                .record(new Packet().s("Serial").s("30").s("ndaction:search(serial)")).s("1");
        NdSearchFilterData data = new NdSearchFilterData(
                Packet.reply(new Packet().s("act").s("app").i(0).i(1).record(filter).s("Pick")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFilterActivity.class)
                .putExtra("url", "http://search.example/s?act=5001&KeyWord=dragon").putExtra("args_filter", data);
        SearchFilterActivity activity = Robolectric.buildActivity(SearchFilterActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        NdSearchFilterData.SearchFilterInfo serial = activity.filterData.searchFilters.get(0).searchFilterInfos.get(1);

        serial.isSelected = true;
        activity.findViewById(R.id.btn_reset).performClick();
        assertFalse(serial.isSelected);
        serial.isSelected = true;
        activity.findViewById(R.id.btn_confirm).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("dragon", result.getStringExtra("args_keyword"));
        NdSearchFilterData chosen = (NdSearchFilterData) result.getSerializableExtra("args_filter");
        assertTrue(chosen.searchFilters.get(0).searchFilterInfos.get(1).isSelected);
    }
}
