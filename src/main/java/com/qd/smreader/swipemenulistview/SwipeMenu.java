package com.qd.smreader.swipemenulistview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The swipe menu of one list row: its items and the row it belongs to. */
public class SwipeMenu {
    final Context context;
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();
    View contentView;

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /** The tag of the row's own view (its view holder), or null. */
    public Object getContentTag() {
        return contentView != null ? contentView.getTag() : null;
    }

    final int width() {
        int width = 0;
        for (SwipeMenuItem item : items) {
            width += item.width;
        }
        return width;
    }
}
