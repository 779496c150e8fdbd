package com.qd.smreader.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of a banner: one page per entry of the data list, each made by createView.
 */
public abstract class BaseAdvAdapter<T> extends PagerAdapter {
    public final Context context;
    private List<T> dataList = new ArrayList<T>();

    public BaseAdvAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList != null ? dataList : new ArrayList<T>();
    }

    /** Tells the pager that the data list changed. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /** The page of the entry at position. */
    protected abstract View createView(int position, List<T> dataList);

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(position, dataList);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
