/*
 * Holds one header or footer view plus an optional tag; every entry starts selectable, with no
 * tag.
 */
package com.qd.smreader.view.listview;

import android.view.View;

public final class FooterEntry {
    public FooterEntry(View view) {
        this.view = view;
        this.tag = null;
        this.selectable = true;
    }

    public View view;
    public Object tag;
    public boolean selectable;
}
