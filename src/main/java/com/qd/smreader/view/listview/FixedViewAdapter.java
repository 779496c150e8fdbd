package com.qd.smreader.view.listview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Shows the header views, then the wrapped adapter's items, then the footer views; a header or
 * footer is enabled when its entry is selectable.
 */
public final class FixedViewAdapter extends BaseAdapter {

    private final ListAdapter adapter;
    private final ArrayList<FooterEntry> headers;
    private final ArrayList<FooterEntry> footers;

    public FixedViewAdapter(ListAdapter adapter, ArrayList<FooterEntry> headers, ArrayList<FooterEntry> footers) {
        this.adapter = adapter;
        this.headers = headers != null ? headers : new ArrayList<FooterEntry>();
        this.footers = footers != null ? footers : new ArrayList<FooterEntry>();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The header or footer entry at position, or null inside the wrapped adapter's range. */
    private FooterEntry fixedEntry(int position) {
        if (position < headers.size()) {
            return headers.get(position);
        }
        int inner = position - headers.size();
        return inner < adapter.getCount() ? null : footers.get(inner - adapter.getCount());
    }

    @Override
    public int getCount() {
        return headers.size() + adapter.getCount() + footers.size();
    }

    @Override
    public Object getItem(int position) {
        FooterEntry entry = fixedEntry(position);
        return entry != null ? entry.tag : adapter.getItem(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        return fixedEntry(position) != null ? -1 : adapter.getItemId(position - headers.size());
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        FooterEntry entry = fixedEntry(position);
        return entry != null ? entry.selectable : adapter.isEnabled(position - headers.size());
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return fixedEntry(position) != null ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - headers.size());
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FooterEntry entry = fixedEntry(position);
        return entry != null ? entry.view : adapter.getView(position - headers.size(), convertView, parent);
    }
}
