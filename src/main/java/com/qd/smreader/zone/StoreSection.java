/*
 * Holds one store section's item data, url and mode. BookStorePagerAdapter reads the mode, which
 * can only be reset here to 0, its starting value.
 */
package com.qd.smreader.zone;

import com.qd.smreader.common.item.ItemView;

public final class StoreSection {
    private int mode;
    private String url;
    private ItemView data;

    public StoreSection(ItemView item) {
        this.data = item;
    }

    public final ItemView getData() {
        return data;
    }

    public final int getMode() {
        return mode;
    }

    public final void resetMode() {
        mode = 0;
    }

    public final void setUrl(String s) {
        url = s;
    }

    public final String getUrl() {
        return url;
    }
}
