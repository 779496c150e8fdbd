package com.qd.smreader.zone.personal.adapter;

import android.widget.BaseAdapter;

/**
 * The personal centre's list adapters: a BaseAdapter told the list's scroll state.
 */
public abstract class SuperAdapter extends BaseAdapter {
    protected int scrollState;

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }
}
