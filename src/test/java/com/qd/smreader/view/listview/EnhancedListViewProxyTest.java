package com.qd.smreader.view.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EnhancedListViewProxyTest {

    @Test
    public void headersAndFootersFrameTheItemsAndClicksGiveListPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EnhancedListViewProxy proxy = new EnhancedListViewProxy();
        ListView list = proxy.createView(activity);
        View header = new TextView(activity);
        View footer = new TextView(activity);
        proxy.addHeader(header);
        proxy.addFooter(footer);
        ArrayAdapter<String> items = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b")));
        proxy.setAdapter(items);
        final int[] clicked = {-1};
        proxy.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);

        assertEquals(4, list.getAdapter().getCount());
        assertSame(header, list.getAdapter().getView(0, null, list));
        assertEquals("b", list.getAdapter().getItem(2));
        assertSame(footer, list.getAdapter().getView(3, null, list));
        list.performItemClick(null, 2, 2);
        assertEquals(2, clicked[0]);

        items.add("c");
        assertEquals(5, list.getAdapter().getCount());
    }
}
