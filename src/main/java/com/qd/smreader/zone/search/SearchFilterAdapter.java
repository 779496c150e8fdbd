/*
 * Supplies SearchFilterLayout rows, one per NdSearchFilterData.SearchFilter in the list set by
 * setFilters, each row rebound through setSearchFilter.
 */
package com.qd.smreader.zone.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qd.netprotocol.NdSearchFilterData;
import com.qd.smreader.zone.search.view.SearchFilterLayout;

import java.util.ArrayList;

/**
 * 搜索分类
 * 
 */
public final class SearchFilterAdapter extends BaseAdapter
{
    private ArrayList<NdSearchFilterData.SearchFilter> filters;
    private Context context;

    public SearchFilterAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Keeps the given reference; null means no rows.
     */
    public final void setFilters(ArrayList<NdSearchFilterData.SearchFilter> filters)
    {
        this.filters = filters;
    }

    @Override
    public final int getCount()
    {
        return filters != null ? filters.size() : 0;
    }

    @Override
    public final Object getItem(int position)
    {
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        SearchFilterLayout layout;
        // A convert view of any other type is ignored and a new layout created; matching ones are
        // reused and only rebound.
        if (convertView != null && convertView instanceof SearchFilterLayout)
        {
            layout = (SearchFilterLayout) convertView;
        }
        else
        {
            layout = new SearchFilterLayout(context);
        }
        layout.setSearchFilter(filters.get(position));
        return layout;
    }

}
